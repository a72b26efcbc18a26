/*
 * Hosts a Google MapView built in code, with a header, a position label and bottom buttons chosen
 * by sys.mapAction. These are point picking for the simple plan, elevation and route buttons for a
 * GPS log, or a hike start/finish button otherwise. onCreateView registers the fragment as
 * sys.mapView and lays out the views. onMapReady then adds the scale bar, loads online or
 * downloaded tiles, and draws the report preview, log, chosen points and the marked spot. GPS runs
 * from onResume to onPause, and each fix moves the position marker; state shared with other
 * screens lives in sys.
 */
package jp.co.selronix.compassapp.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.enums.HikingType;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.enums.SelectPointType;
import jp.co.selronix.compassapp.gps.LocationUpdateListener;
import jp.co.selronix.compassapp.model.map.AreaModel;
import jp.co.selronix.compassapp.model.map.GpsLogModel;
import jp.co.selronix.compassapp.model.map.MapInfoModel;
import jp.co.selronix.compassapp.model.map.MapPointModel;
import jp.co.selronix.compassapp.model.map.ReportDetailModel;
import jp.co.selronix.compassapp.model.map.ReportModel;
import jp.co.selronix.compassapp.model.map.SelectPointModel;
import jp.co.selronix.compassapp.model.navi.CurrentHikingModel;
import jp.co.selronix.compassapp.model.navi.NaviCoordinatesModel;
import jp.co.selronix.compassapp.model.navi.NaviPointModel;
import jp.co.selronix.compassapp.model.navi.NaviRoutesModel;
import jp.co.selronix.compassapp.simpleplan.SimplePlanBActivity;

import timber.log.Timber;

/**
 * The map screen: online or offline map, current position, hike start/finish, a GPS log with its
 * planned route, and the point picking of the simple plan.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback, LocationUpdateListener {

    /**
     * Request code for the map list screen; onActivityResult accepts a result only under this
     * code.
     */
    private static final int REQUEST_MAP_LIST = 1;

    /**
     * Set through setParent by the hosting activity; the close button sends its back key there.
     */
    MapActivity parent;
    private SystemController sys;
    private Context con;
    private RelativeLayout root;
    private MapView mapView;
    private GoogleMap map;
    private TileOverlay tileOverlay;
    private ScaleCanvas scaleCanvas;
    private TextView labTitle;
    private TextView labPosition;
    private Button btnHike;
    private Marker posMarker;
    private Marker terubouzuMarker;
    /**
     * One marker per simple plan point, indexed by SelectPointType.getInt(), so the index must
     * stay within 0 to 2.
     */
    private Marker[] pointMarkers = new Marker[3];
    /**
     * Keeps the newest fix so the position can be drawn when the map becomes ready or when Here is
     * tapped.
     */
    private Location lastLocation;
    /**
     * Limits the onResume permission request to once per fragment; the permission dialog itself
     * pauses and resumes the fragment, so without this a refusal would prompt again at once.
     */
    private boolean permissionAsked;

    public void setParent(MapActivity parent) {
        this.parent = parent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sys = SystemController.getInstance();
        con = getActivity();
        // Registering here lets GPSLogger refresh the hike button after a low-battery stop;
        // onDestroy clears it again.
        sys.mapView = this;
        // 現在地に追従する（地点表示で開いたときは追従しない）
        sys.isUserPositionUpdate = sys.terubouzu_lat == 0 && sys.terubouzu_lon == 0 && sys.reportPreview == null;

        root = ComLib.makeLayoutRelative(con);

        // The MapView needs its lifecycle calls forwarded (onCreate here, onResume, onPause and
        // onDestroy below); getMapAsync delivers the map to onMapReady later.
        mapView = new MapView(con);
        mapView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        mapView.onCreate(savedInstanceState);
        root.addView(mapView);
        mapView.getMapAsync(this);

        // ヘッダー
        RelativeLayout head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        head.setBackgroundColor(Conf.COL_BLUE);
        root.addView(head);
        labTitle = ComLib.makeLabel(con, "", sys.rect(40, 0, sys.W - 135, 38), Color.WHITE, sys.v2r(16));
        labTitle.setGravity(Gravity.CENTER_VERTICAL);
        labTitle.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(labTitle);

        // 閉じる（戻るキーと同じ）
        ImageButton btnClose = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        head.addView(btnClose);
        // The close button replays a back-key press through the activity, so closing and the back
        // key share one path.
        btnClose.setOnClickListener(v -> parent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // 地図の切替
        Button btnSwitch = ComLib.makeButton(con, sys.tr("SWITCH_MAP"), sys.rect(sys.W - 90, 5, 85, 28), R.drawable.btn_dark, 128);
        btnSwitch.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(12));
        head.addView(btnSwitch);
        btnSwitch.setOnClickListener(v -> {
            // The chosen map comes back through onActivityResult under REQUEST_MAP_LIST.
            startActivityForResult(new Intent(con, MapListActivity.class), REQUEST_MAP_LIST);
            getActivity().overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
        });

        // 現在地情報
        labPosition = ComLib.makeTextView(con, "", sys.v2r(12), Color.BLACK, Gravity.START);
        labPosition.setBackgroundResource(R.drawable.bg_rect);
        labPosition.setPadding(sys.v2r(5), sys.v2r(3), sys.v2r(5), sys.v2r(3));
        labPosition.setLayoutParams(sys.rect(5, 38 + 32, 0, 0));
        // Hidden until showPosition has at least one line to show.
        labPosition.setVisibility(View.GONE);
        root.addView(labPosition);

        // ここ（現在地）
        int bY = sys.H - 50;
        Button btnHere = ComLib.makeButton(con, sys.tr("HERE"), sys.rect(sys.M_S, bY, 90, 40), R.drawable.btn_blue, 128);
        root.addView(btnHere);
        btnHere.setOnClickListener(v -> {
            sys.isUserPositionUpdate = true;
            if (lastLocation != null) showPosition(lastLocation);
        });

        // Bottom buttons start right of the 90-unit Here button, e.g. W 320 and M_S 5 give bx 100
        // and bw 215.
        int bx = sys.M_S * 2 + 90, bw = sys.W - bx - sys.M_S;
        if (sys.mapAction == MapAction.makeSimple) {
            TextView hint = ComLib.makeLabel(con, sys.tr("TAP_MAP_TO_SPECIFY"), sys.rect(sys.M_S, bY - 50, sys.W - sys.M_S * 2, 40), Color.BLACK, sys.v2r(12), sys.v2r(8));
            hint.setBackgroundResource(R.drawable.bg_rect);
            hint.setGravity(Gravity.CENTER);
            root.addView(hint);
            Button btnNext = ComLib.makeButton(con, sys.tr("NEXT"), sys.rect(bx, bY, bw, 40), R.drawable.btn_green, 128);
            root.addView(btnNext);
            btnNext.setOnClickListener(v -> {
                // All three points (start, keiyu and end) must be set before moving on to the next
                // step.
                if (sys.simplePlan.startPoint == null || sys.simplePlan.keiyuPoint == null || sys.simplePlan.endPoint == null) {
                    ComLib.showAlert(con, "", sys.tr("TAP_MAP_TO_SPECIFY"));
                    return;
                }
                startActivity(new Intent(con, SimplePlanBActivity.class));
                getActivity().overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
            });
        } else if (sys.mapAction == MapAction.gpsLog) {
            // Two buttons share the remaining width with one gap, e.g. bw 215 gives w2 105.
            int w2 = (bw - sys.M_S) / 2;
            Button btnGraph = ComLib.makeButton(con, sys.tr("ELEVATION"), sys.rect(bx, bY, w2, 40), R.drawable.btn_green2, 128);
            root.addView(btnGraph);
            btnGraph.setOnClickListener(v -> open(AltGraphActivity.class));
            Button btnRoute = ComLib.makeButton(con, sys.tr("ROUTE_INFORMATION"), sys.rect(bx + w2 + sys.M_S, bY, w2, 40), R.drawable.btn_green2, 128);
            root.addView(btnRoute);
            btnRoute.setOnClickListener(v -> open(NaviDetailActivity.class));
        } else {
            btnHike = ComLib.makeButton(con, "", sys.rect(bx, bY, bw, 40), R.drawable.btn_green, 128);
            root.addView(btnHike);
            // The button finishes a running hike; otherwise it starts one, asking for location
            // permission first when needed, and the grant in onRequestPermissionsResult then
            // starts the hike.
            btnHike.setOnClickListener(v -> {
                if (isHiking()) {
                    finishHike();
                } else if (hasLocationPermission()) {
                    startHike();
                } else {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, sys.REQUEST_PERMISSION_ROUTE);
                }
            });
            // Sets the first label and colour, since the button was created with empty text.
            updateHikeButton();
        }
        return root;
    }

    private void open(Class<?> c) {
        startActivity(new Intent(con, c));
        getActivity().overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        scaleCanvas = new ScaleCanvas(con, map);
        scaleCanvas.setLayoutParams(sys.rect(0, 38, sys.W, 30));
        // Inserted right after mapView so the scale bar draws over the map but under the header
        // and the other overlays.
        root.addView(scaleCanvas, root.indexOfChild(mapView) + 1);
        // The scale bar is redrawn on every camera move and when the camera settles, so it follows
        // the zoom.
        map.setOnCameraMoveListener(() -> scaleCanvas.invalidate());
        map.setOnCameraIdleListener(() -> scaleCanvas.invalidate());
        if (sys.mapAction == MapAction.makeSimple) {
            map.setOnMapClickListener(this::selectPoint);
        }
        // Tiles and the default camera come first; the preview, log and marked spot below then
        // move the camera again, and the last of these wins.
        loadMap();

        // 計画の地点
        if (sys.reportPreview != null && sys.reportPreview.details.size() > 0) {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (ReportDetailModel d : sys.reportPreview.details) {
                LatLng p = new LatLng(d.lat, d.lon);
                map.addMarker(new MarkerOptions().position(p).title(d.point).snippet(d.time1)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                b.include(p);
            }
            // Fits all plan points with a 40-unit padding; skipped when the preview has no points.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), sys.v2r(40)));
        }
        if (sys.mapAction == MapAction.gpsLog) showGpsLog();
        // Redraws points picked earlier, so returning to this screen keeps the plan's markers.
        for (SelectPointModel p : new SelectPointModel[]{sys.simplePlan.startPoint, sys.simplePlan.keiyuPoint, sys.simplePlan.endPoint}) {
            if (sys.mapAction == MapAction.makeSimple && p != null) showSelectPoint(p);
        }
        // Both coordinates at zero mean no spot is marked.
        if (sys.terubouzu_lat != 0 || sys.terubouzu_lon != 0) {
            showTerubouzuPoint(sys.terubouzu_lat, sys.terubouzu_lon, sys.terubouzu_pid);
        }
        if (lastLocation != null) showPosition(lastLocation);
    }

    // 地図の種類（Web / ダウンロード地図）に合わせてタイルとカメラを設定する
    private void loadMap() {
        // The previous overlay is removed first, so switching maps does not stack tile layers.
        if (tileOverlay != null) {
            tileOverlay.remove();
            tileOverlay = null;
        }
        // Local mode without map info for the id falls through to the online map.
        MapInfoModel info = sys.mapInfoList.get(sys.mapId);
        if (sys.mapMode == MapMode.local && info != null) {
            AreaModel area = sys.getAreaModel(sys.mapId);
            labTitle.setText(area != null ? area.name : "");
            String dir = sys.getDownloadInfo(sys.mapId).isSDSave ? sys.getSDDataPath() : con.getFilesDir().getAbsolutePath();
            OverZoomTileProvider provider = new OverZoomTileProvider();
            // Tiles are read from a per-map folder with a three-digit id, e.g. mapId 7 gives
            // /map/007/{z}/{x}/{y}.png under the chosen directory.
            provider.setFilePath(dir + String.format(Locale.US, "/map/%03d/{z}/{x}/{y}.png", sys.mapId));
            // MAP_TYPE_NONE hides the online base map so only the downloaded tiles show.
            map.setMapType(GoogleMap.MAP_TYPE_NONE);
            tileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(provider));
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(
                    new LatLng(info.latMin, info.lonMin), new LatLng(info.latMax, info.lonMax)), 0));
        } else {
            labTitle.setText(sys.tr("ONLINE_ALL_OVER_JAPAN_MAP"));
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Only a camera zoomed out below 5 is reset, to 36, 138 at zoom 5; otherwise the
            // current view is kept.
            if (map.getCameraPosition().zoom < 5) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.0, 138.0), 5));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MAP_LIST && resultCode == Activity.RESULT_OK && data != null
                && "selectedMap".equals(data.getStringExtra("cmd"))) {
            // A missing extra defaults to 999, which selects the web map, and any other id selects
            // a downloaded map.
            sys.mapId = data.getIntExtra("mapId", 999);
            sys.mapMode = sys.mapId == 999 ? MapMode.web : MapMode.local;
            if (map != null) loadMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // GPS is started on each resume when permission exists; without it, the request is made
        // only once.
        if (hasLocationPermission()) {
            sys.startGps(this);
        } else if (!permissionAsked) {
            permissionAsked = true;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, sys.REQUEST_PERMISSION_MAP);
        }
    }

    @Override
    public void onPause() {
        // GPS is stopped before the map pauses, so no fixes arrive for a paused screen.
        sys.stopGps(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) mapView.onDestroy();
        // Clears the shared reference only if it still points here, since a newer map screen may
        // already have registered itself.
        if (sys.mapView == this) sys.mapView = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied or cancelled request does nothing, so no GPS starts and no hike begins.
        if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        if (requestCode == sys.REQUEST_PERMISSION_MAP) {
            sys.startGps(this);
        } else if (requestCode == sys.REQUEST_PERMISSION_ROUTE) {
            sys.startGps(this);
            startHike();
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(con, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    //----------------------------------------------------------------------------------------------
    // 現在地

    @Override
    public void locationUpdate(Location loc) {
        // The fix is stored even before the map is ready; onMapReady then draws it.
        lastLocation = loc;
        if (map != null) showPosition(loc);
    }

    @Override
    public void orientationUpdate(float orientation) {
    }

    /**
     * Creates the position marker once and moves it afterwards. The label shows only the lines
     * enabled in the settings and hides when none are. While following, the camera keeps a zoom of
     * at least 15: zoom 12 becomes 15, zoom 17 stays.
     */
    private void showPosition(Location loc) {
        LatLng p = new LatLng(loc.getLatitude(), loc.getLongitude());
        if (posMarker == null) {
            posMarker = map.addMarker(new MarkerOptions().position(p).title(sys.tr("HERE_NOW"))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        } else {
            posMarker.setPosition(p);
        }
        ArrayList<String> lines = new ArrayList<>();
        if (sys.settingShowLatLon) {
            lines.add(sys.tr("LAT") + "：" + ComLib.dmm2dms(loc.getLatitude()));
            lines.add(sys.tr("LONG") + "：" + ComLib.dmm2dms(loc.getLongitude()));
        }
        if (sys.settingShowAc) lines.add(sys.tr("GPS_ACCURACY") + "：±" + Math.round(loc.getAccuracy()) + "m");
        if (sys.settingShowHight) lines.add(sys.tr("ALTITUDE") + "：" + Math.round(loc.getAltitude()) + "m");
        labPosition.setText(android.text.TextUtils.join("\n", lines));
        labPosition.setVisibility(lines.isEmpty() ? View.GONE : View.VISIBLE);
        if (sys.isUserPositionUpdate) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(p, Math.max(map.getCameraPosition().zoom, 15)));
        }
    }

    // 地図に触れたら現在地への追従をやめる
    public void actionDown() {
        sys.isUserPositionUpdate = false;
    }

    // 指定地点（てるぼうず）を表示する
    public void showTerubouzuPoint(double lat, double lon, int pid) {
        // Stored before the map check, so onMapReady can draw the spot when the map was not ready
        // yet.
        sys.terubouzu_lat = lat;
        sys.terubouzu_lon = lon;
        sys.terubouzu_pid = pid;
        if (map == null) return;    // onMapReadyで表示
        // Following is turned off so the next fix does not pull the camera away from the spot.
        sys.isUserPositionUpdate = false;
        LatLng p = new LatLng(lat, lon);
        if (terubouzuMarker == null) {
            terubouzuMarker = map.addMarker(new MarkerOptions().position(p).title(sys.terubouzu_name)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
        } else {
            terubouzuMarker.setPosition(p);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
    }

    //----------------------------------------------------------------------------------------------
    // 登山開始・下山

    private boolean isHiking() {
        return sys.currentHiking != null && sys.currentHiking.status == HikingStatu.hiking;
    }

    public void updateHikeButton() {
        // Null when the layout has no hike button (makeSimple or gpsLog); GPSLogger may also call
        // this through the UI thread.
        if (btnHike == null) return;
        btnHike.setText(sys.tr(isHiking() ? "HIKE_FINISHED" : "START_HIKE"));
        ComLib.setButtonBg(con, btnHike, isHiking() ? R.drawable.btn_orange : R.drawable.btn_green, 128);
    }

    private void startHike() {
        if (isHiking()) return;
        CurrentHikingModel h = new CurrentHikingModel();
        h.userId = sys.userInfo.userId;
        // The start timestamp uses yyyy-MM-dd HH:mm:ss, whose digits GPSLogger puts into the log
        // id.
        h.hikingStartDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The hike takes its type, id and plan details from the sent simple plan only when one was
        // sent and its JSON is kept.
        if (sys.isKaniSend && sys.sentSimplePlanJson != null) {
            h.type = HikingType.simple;
            h.id = String.valueOf(sys.kaniId);
            h.area = sys.sentSimplePlanJson.optString("area");
            h.purpose = sys.sentSimplePlanJson.optString("purpose");
            h.startDate = sys.sentSimplePlanJson.optString("indatetime");
            h.endDate = sys.sentSimplePlanJson.optString("outdatetime");
        }
        h.status = HikingStatu.hiking;
        // currentHiking is set and saved before GPS logging starts.
        sys.currentHiking = h;
        sys.saveCurrentHiking();
        sys.startGpsLogging();
        updateHikeButton();
    }

    private void finishHike() {
        // Logging stops before the status is cleared and saved.
        sys.stopGpsLogging();
        sys.currentHiking.status = HikingStatu.none;
        sys.saveCurrentHiking();
        updateHikeButton();
    }

    //----------------------------------------------------------------------------------------------
    // GPSログ表示

    private void showGpsLog() {
        // The shared lists are cleared first, so a previously viewed log never remains; with no
        // selected log they stay empty.
        sys.gpsLogList.clear();
        sys.gpsLogGraphList.clear();
        sys.gpsLogMapPointList.clear();
        sys.naviRoutes = null;
        sys.currentReport = null;
        if (sys.selectedGpsLogInfo == null) return;

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        File file = new File(con.getFilesDir(), "/gpsLog/" + sys.selectedGpsLogInfo.id + ".txt");
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                String[] d = line.trim().split(",");
                // Lines with fewer than four fields are skipped, and a line that fails to parse is
                // logged and skipped alone, so one bad line does not drop the rest of the track.
                if (d.length < 4) continue;
                try {
                    GpsLogModel m = new GpsLogModel();
                    m.datetime = d[0];
                    m.datetimeVal = fmt.parse(d[0]).getTime();
                    m.lat = Double.parseDouble(d[1]);
                    m.lon = Double.parseDouble(d[2]);
                    m.alt = Float.parseFloat(d[3]);
                    if (d.length > 4) m.provider = d[4];
                    sys.gpsLogList.add(m);
                    sys.gpsLogGraphList.add(m);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // 計画（レポート）とそのルート
        String[] idlist = sys.selectedGpsLogInfo.id.split("_");
        // The log id is user_digits_report, so the third part is the report id, e.g.
        // 12_<digits>_345 gives 345; an id with fewer parts gives "0".
        String reportId = idlist.length > 2 ? idlist[2] : "0";
        for (ReportModel rep : sys.reportList) {
            // If several reports share the id, the last match in the list is the one kept.
            if (String.valueOf(rep.id).equals(reportId)) sys.currentReport = rep;
        }
        if (sys.currentReport != null) {
            for (ReportDetailModel d : sys.currentReport.details) {
                MapPointModel p = new MapPointModel();
                p.name = d.point;
                p.lat = d.lat;
                p.lon = d.lon;
                sys.gpsLogMapPointList.add(p);
            }
        }
        // The planned route is read from a per-user, per-report JSON file; without the file no
        // route is drawn.
        File route = new File(con.getFilesDir(), "/reportroute/" + sys.userInfo.userId + "_" + reportId + ".json");
        if (route.exists()) {
            try (FileReader r = new FileReader(route)) {
                sys.naviRoutes = new Gson().fromJson(r, NaviRoutesModel.class);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        LatLngBounds.Builder b = LatLngBounds.builder();
        if (sys.naviRoutes != null) {
            for (NaviCoordinatesModel c : sys.naviRoutes.routes) {
                // Planned routes are drawn in blue, and the log in red with zIndex 1 so it lies
                // above them.
                PolylineOptions o = new PolylineOptions().color(Conf.COL_BLUE).width(sys.v2r(3));
                for (NaviPointModel p : c.points) o.add(new LatLng(p.lat, p.lon));
                map.addPolyline(o);
            }
        }
        // The camera bounds come only from log points; LatLngBounds.Builder.build throws when no
        // point was included, so this runs only for a non-empty log.
        if (sys.gpsLogList.size() > 0) {
            PolylineOptions o = new PolylineOptions().color(Color.RED).width(sys.v2r(3)).zIndex(1);
            for (GpsLogModel m : sys.gpsLogList) {
                LatLng p = new LatLng(m.lat, m.lon);
                o.add(p);
                b.include(p);
            }
            map.addPolyline(o);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), sys.v2r(40)));
        }
    }

    //----------------------------------------------------------------------------------------------
    // かんたんプラン：地点の指定

    private void selectPoint(final LatLng latLng) {
        // The chosen row indexes SelectPointType.values(), so the enum's declaration order must
        // follow these three names.
        final String[] names = {sys.tr("START_PLACE"), sys.tr("DESTINATION"), sys.tr("FINISH_PLACE")};
        new AlertDialog.Builder(con)
                .setTitle(sys.tr("SET_THIS_PLACE"))
                .setItems(names, (dialog, which) -> editPoint(SelectPointType.values()[which], names[which], latLng))
                .setNegativeButton(sys.tr("CANCEL"), null)
                .show();
    }

    private void editPoint(final SelectPointType type, String title, final LatLng latLng) {
        LinearLayout lay = ComLib.makeLayoutLinear(con);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setPadding(sys.v2r(sys.M), sys.v2r(5), sys.v2r(sys.M), 0);
        lay.addView(ComLib.makeTextView(con, sys.tr("PLACE_NAME"), sys.v2r(14), Color.DKGRAY, Gravity.START));
        final EditText edName = ComLib.makeEditText(con);
        lay.addView(edName, sys.size(sys.W - sys.M * 4, 36));
        lay.addView(ComLib.makeTextView(con, sys.tr("DATE_AND_TIME"), sys.v2r(14), Color.DKGRAY, Gravity.START));
        final EditText edDate = ComLib.makeEditText(con);
        // The date and time field is prefilled with the current time as yyyy-MM-dd HH:mm; name and
        // date are stored trimmed and not checked.
        edDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        lay.addView(edDate, sys.size(sys.W - sys.M * 4, 36));

        new AlertDialog.Builder(con)
                .setTitle(title)
                .setView(lay)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectPointModel p = new SelectPointModel();
                        p.type = type;
                        p.name = edName.getText().toString().trim();
                        p.dateTime = edDate.getText().toString().trim();
                        p.lat = latLng.latitude;
                        p.lon = latLng.longitude;
                        // Each type has a single slot in the plan, so picking the same type again
                        // replaces the earlier point.
                        if (type == SelectPointType.start) sys.simplePlan.startPoint = p;
                        else if (type == SelectPointType.keiyu) sys.simplePlan.keiyuPoint = p;
                        else sys.simplePlan.endPoint = p;
                        showSelectPoint(p);
                    }
                })
                .setNegativeButton(sys.tr("CANCEL"), null)
                .show();
    }

    private void showSelectPoint(SelectPointModel p) {
        int i = p.type.getInt();
        // The old marker of that type is removed before a new one is added, keeping one marker per
        // type.
        if (pointMarkers[i] != null) pointMarkers[i].remove();
        // Colours by index: green, yellow and red for the three point types.
        float[] hue = {BitmapDescriptorFactory.HUE_GREEN, BitmapDescriptorFactory.HUE_YELLOW, BitmapDescriptorFactory.HUE_RED};
        pointMarkers[i] = map.addMarker(new MarkerOptions().position(new LatLng(p.lat, p.lon))
                .title(p.name).snippet(p.dateTime).icon(BitmapDescriptorFactory.defaultMarker(hue[i])));
    }

    //----------------------------------------------------------------------------------------------
    // かんたんプランの進捗表示（1〜3のステップと見出し）
    public static View makePager(Context con, int step, String title, SystemController sys) {
        RelativeLayout lay = new RelativeLayout(con);
        lay.setBackgroundColor(Color.WHITE);
        // Three boxes with 5-unit gaps, e.g. W 320 and M 10 give width 96 at x 10, 111 and 212;
        // the box for the current step is green with white text.
        int w = (sys.W - sys.M * 2 - 10) / 3;
        for (int i = 1; i <= 3; i++) {
            TextView box = ComLib.makeLabel(con, String.valueOf(i), sys.rect(sys.M + (w + 5) * (i - 1), 5, w, 30),
                    i == step ? Color.WHITE : Color.DKGRAY, sys.v2r(16));
            box.setGravity(Gravity.CENTER);
            box.setTypeface(Typeface.DEFAULT_BOLD);
            box.setBackgroundColor(i == step ? Conf.COL_GREEN : Conf.COL_LIGHT_GRAY);
            lay.addView(box);
        }
        TextView lab = ComLib.makeLabel(con, title, sys.rect(sys.M, 40, sys.W - sys.M * 2, 25), Color.BLACK, sys.v2r(14));
        lab.setGravity(Gravity.CENTER);
        lay.addView(lab);
        return lay;
    }
}
