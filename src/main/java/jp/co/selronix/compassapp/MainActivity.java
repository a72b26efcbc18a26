/*
 * Builds the home screen entirely in code on base and keeps it in step with the shared
 * SystemController (sys), which holds the login, reports, events and points that every view reads.
 * Startup waits for base to be laid out, then sizes the display, draws, may open the language and
 * share screens, and starts FetchThread. Network work runs on LoginThread and FetchThread through
 * call() and get(). Both write their results into sys and its local store, and FetchThread ends by
 * posting initView back to the UI thread. Because initView clears base first, a redraw from any of
 * these paths replaces the screen instead of stacking views.
 */
package jp.co.selronix.compassapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.map.ReportModel;
import jp.co.selronix.compassapp.model.map.ZipInfoModel;
import jp.co.selronix.compassapp.model.navi.GpsLogInfoModel;
import jp.co.selronix.compassapp.model.other.ClimbingEventModel;
import jp.co.selronix.compassapp.model.other.ClimbingPointSpot;
import jp.co.selronix.compassapp.model.other.UserInfoModel;
import jp.co.selronix.compassapp.other.KinkyuActivity;
import jp.co.selronix.compassapp.other.KyoyuActivity;
import jp.co.selronix.compassapp.other.LanguageActivity;
import jp.co.selronix.compassapp.other.MenuActivity;
import jp.co.selronix.compassapp.other.PointListActivity;
import jp.co.selronix.compassapp.other.PointUseActivity;
import jp.co.selronix.compassapp.simpleplan.SimplePlanEActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Home screen: login, the user's reports and points, and the entries to the map, the simple plan
 * form and the emergency screen.
 */
public class MainActivity extends BasicActivity {

    private static final String API = "https://www.trail-service.example/api/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sys.appInit(this);
        sys.loadDevicetoken();

        // The display size is known only once base is laid out.
        base.post(new Runnable() {
            // Order matters: initDisplay sets sys.W and sys.H before initView lays out with them.
            // The fetch starts only after the first draw, so its own redraw replaces a screen that
            // already exists.
            @Override
            public void run() {
                sys.initDisplay(MainActivity.this);
                initView();
                // 初回起動は言語選択
                if (!sys.isLanguageSelect) {
                    Intent in = new Intent(MainActivity.this, LanguageActivity.class);
                    in.putExtra("isModal", true);
                    startActivity(in);
                    overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
                }
                openShareLink(getIntent());
                new FetchThread().start();
            }
        });
    }

    /**
     * Each return to the screen sends pending point and coupon-use data; nothing is sent while
     * logged out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sys.userInfo.isLogin) {
            sys.uploadMyPoint();
            sys.couponUseSend();
        }
    }

    /**
     * FetchThread's posted redraw checks sys.main and skips initView when it is null, so clearing
     * it here keeps a late fetch from drawing into a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sys.main = null;
    }

    // 共有リンク applaunch://kyoyu?report=R&hash=H[&leader=L]
    private void openShareLink(Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null || !"kyoyu".equals(uri.getHost())) return;
        sys.shareReportId = uri.getQueryParameter("report");
        sys.shareReportHash = uri.getQueryParameter("hash");
        sys.shareReportLeader = uri.getQueryParameter("leader");
        startActivity(new Intent(this, KyoyuActivity.class));
        overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
    }

    //----------------------------------------------------------------------------------------------
    // 画面

    public void initView() {
        base.removeAllViews();

        // The header is 38 units tall; the scroll view below starts at 38 and takes H - 38, so the
        // two together fill the screen height.
        RelativeLayout head = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        head.setBackgroundColor(Conf.COL_GREEN);
        base.addView(head);

        TextView title = ComLib.makeLabel(con, getString(R.string.app_name), sys.rect(sys.M, 0, sys.W - 120, 38), Color.WHITE, sys.v2r(16));
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        head.addView(title);

        Button btnMenu = ComLib.makeButton(con, sys.tr("CONTENT"), sys.rect(sys.W - 90, 5, 85, 28), R.drawable.btn_dark, 128);
        head.addView(btnMenu);
        btnMenu.setOnClickListener(v -> open(new Intent(this, MenuActivity.class)));

        ScrollView scr = new ScrollView(con);
        scr.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        base.addView(scr);

        LinearLayout lay = ComLib.makeLayoutLinear(con);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.setPadding(sys.v2r(sys.M), sys.v2r(sys.M), sys.v2r(sys.M), sys.v2r(sys.M));
        scr.addView(lay);

        // Inner width is the full width less a margin on each side, e.g. W 320 and M 10 give 300.
        int bw = sys.W - sys.M * 2;
        if (sys.userInfo.isLogin) {
            lay.addView(ComLib.makeLabel(con, sys.userInfo.name, sys.size(bw, 30), Color.BLACK, sys.v2r(16)));
            addReports(lay, bw);
            addEvents(lay, bw);
            addButton(lay, sys.tr("COMPASS_POINTS"), R.drawable.btn_green2, v -> open(new Intent(this, PointListActivity.class)));
        } else {
            addLogin(lay, bw);
        }

        addButton(lay, sys.tr("MAP_START"), R.drawable.btn_blue, v -> {
            Intent in = new Intent(this, MapActivity.class);
            in.putExtra("mapMode", MapMode.autoMode.getInt());
            in.putExtra("mapAction", MapAction.normal.getInt());
            open(in);
        });
        addButton(lay, sys.tr("SIMPLE_PLAN_FORM"), R.drawable.btn_green, v -> {
            // Once a simple plan has been sent (isKaniSend) the button opens its screen; before
            // that it opens the web map in makeSimple mode so the user can pick the plan's points.
            if (sys.isKaniSend) {
                open(new Intent(this, SimplePlanEActivity.class));
            } else {
                Intent in = new Intent(this, MapActivity.class);
                in.putExtra("mapMode", MapMode.web.getInt());
                in.putExtra("mapAction", MapAction.makeSimple.getInt());
                open(in);
            }
        });
        addButton(lay, sys.tr("EMERGENCY_CALL"), R.drawable.btn_orange, v -> {
            startActivity(new Intent(this, KinkyuActivity.class));
            overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
        });
    }

    private void open(Intent in) {
        startActivity(in);
        overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
    }

    private Button addButton(LinearLayout lay, String text, int drawable, View.OnClickListener l) {
        Button btn = ComLib.makeButton(con, text, sys.rect(0, 0, sys.W - sys.M * 2, 40), drawable, 128);
        btn.setOnClickListener(l);
        lay.addView(btn, sys.setMargin(sys.size(sys.W - sys.M * 2, 40), 0, sys.M_S, 0, 0));
        return btn;
    }

    private void addLogin(LinearLayout lay, int bw) {
        lay.addView(ComLib.makeLabel(con, sys.tr("LOGIN_REQUIRED"), sys.size(bw, 30), Color.DKGRAY, sys.v2r(14)));
        final EditText edId = ComLib.makeEditText(con);
        edId.setHint(sys.tr("ID_MAIL_ADDRESS"));
        lay.addView(edId, sys.setMargin(sys.size(bw, 36), 0, sys.M_S, 0, 0));
        final EditText edPass = ComLib.makeEditText(con);
        edPass.setHint(sys.tr("PASSWORD"));
        edPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        lay.addView(edPass, sys.setMargin(sys.size(bw, 36), 0, sys.M_S, 0, 0));
        // The fields are read when the button is tapped, not when the form is built. The id is
        // trimmed but the password is kept exactly, and an empty value in either stops with an
        // alert before any network call.
        addButton(lay, sys.tr("LOGIN"), R.drawable.btn_green, v -> {
            String id = edId.getText().toString().trim();
            String pass = edPass.getText().toString();
            if (id.length() < 1 || pass.length() < 1) {
                ComLib.showAlert(con, "", sys.tr("NO_INPUT"));
                return;
            }
            new LoginThread(id, pass).start();
        });
    }

    /**
     * There is no section at all, not even the heading, when there are no reports. The pager is
     * 150 units high and its adapter reads sys.reportList directly, so it shows whatever list is
     * current when pages are built.
     */
    private void addReports(LinearLayout lay, int bw) {
        if (sys.reportList.size() < 1) return;
        lay.addView(ComLib.makeLabel(con, "■" + sys.tr("SUBMITTED_HIKE_PLAN"), sys.size(bw, 30), Conf.COL_GREEN, sys.v2r(14)));
        ViewPager pager = new ViewPager(con);
        ReportPagerAdapter adapter = new ReportPagerAdapter();
        adapter.con = con;
        adapter.mainActivity = this;
        pager.setAdapter(adapter);
        lay.addView(pager, sys.size(bw, 150));
    }

    private void addEvents(LinearLayout lay, int bw) {
        // 未送信のクーポン利用分は差し引いて表示
        sys.checkNoSendUseCoupon();
        for (final ClimbingEventModel event : sys.climbingEventList) {
            // Locally tracked points for the event take precedence over the server's
            // current_point; the unsent coupon use is then taken off only for the event it belongs
            // to. E.g. myPoints 120 for event 5 and an unsent use of 30 on event 5 show 90, and 90
            // is also what the coupon screen receives as current_point.
            int got = sys.myPoints.containsKey(event.id) ? sys.myPoints.get(event.id) : event.current_point;
            final int points = event.id == sys.no_send_use_coupon_event ? got - sys.no_send_use_coupon_point : got;
            lay.addView(ComLib.makeLabel(con, "■" + event.name, sys.setMargin(sys.size(bw, 30), 0, sys.M_S, 0, 0), Conf.COL_GREEN, sys.v2r(14)));
            lay.addView(ComLib.makeLabel(con, sys.tr("COMPASS_POINTS") + " " + points + sys.tr("POINTS"), sys.size(bw, 26), Color.BLACK, sys.v2r(14)));
            addButton(lay, sys.tr("COUPON"), R.drawable.btn_orange, v -> {
                Intent in = new Intent(this, PointUseActivity.class);
                in.putExtra("id", event.id);
                in.putExtra("name", event.name);
                // The coupon page address carries the event id and is wrapped by urlWithLogin for
                // the logged-in user.
                in.putExtra("openUrl", sys.urlWithLogin("https://www.trail-service.example/coupon.php?event=" + event.id));
                in.putExtra("coupon_img", event.coupon_img);
                in.putExtra("coupon_point", event.coupon_point);
                in.putExtra("current_point", points);
                open(in);
            });
        }
    }

    /**
     * One page a report: area, purpose and dates; a tap opens its companion page, the button its
     * map.
     */
    class ReportPagerAdapter extends PagerAdapter {
        Context con;
        MainActivity mainActivity;

        @Override
        public int getCount() {
            return sys.reportList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page shows area, purpose and the start–end dates on three lines. Tapping the
            // page goes to ReportClickListener, while the button opens the map in auto mode with
            // this report's id.
            final ReportModel report = sys.reportList.get(position);
            RelativeLayout page = ComLib.makeLayoutRelative(con);
            page.setBackgroundResource(R.drawable.bg_login);
            int w = sys.W - sys.M * 2;
            String text = report.area + "\n" + sys.tr("PURPOSE") + "：" + report.purpose + "\n" + report.startDate + " - " + report.endDate;
            TextView tv = ComLib.makeTextView(con, text, sys.v2r(14), Color.BLACK, Gravity.START);
            tv.setLayoutParams(sys.rect(sys.M_S, sys.M_S, w - sys.M_S * 2, 90));
            page.addView(tv);
            page.setOnClickListener(new ReportClickListener(this, report));

            Button btnMap = ComLib.makeButton(con, sys.tr("MAP_START"), sys.rect(sys.M_S, 100, w - sys.M_S * 2, 40), R.drawable.btn_blue, 128);
            page.addView(btnMap);
            btnMap.setOnClickListener(v -> {
                Intent in = new Intent(con, MapActivity.class);
                in.putExtra("mapMode", MapMode.autoMode.getInt());
                in.putExtra("mapAction", MapAction.normal.getInt());
                in.putExtra("reportId", report.id);
                open(in);
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    //----------------------------------------------------------------------------------------------
    // 通信

    private static String call(Request.Builder b) throws Exception {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .connectTimeout(20000, TimeUnit.MILLISECONDS).build();
        Response response = client.newCall(b.header("Authorization", Conf.CREDENTIAL).build()).execute();
        return response.isSuccessful() && response.body() != null ? response.body().string() : null;
    }

    private String get(String api, boolean withUser) throws Exception {
        // With withUser the user id and session token go in the query, e.g. reportlist.php becomes
        // reportlist.php?id=<userId>&token=<sessionKey>.
        String url = API + api + (withUser ? "?id=" + sys.userInfo.userId + "&token=" + sys.userInfo.sessionKey : "");
        return call(new Request.Builder().url(url).get());
    }

    /**
     * Posts the typed id and password as JSON off the UI thread; on success it stores the new
     * session in sys and then fetches that user's data.
     */
    private class LoginThread extends Thread {
        final String id, pass;

        LoginThread(String id, String pass) {
            this.id = id;
            this.pass = pass;
        }

        @Override
        public void run() {
            try {
                JSONObject send = new JSONObject();
                send.put("loginid", id);
                send.put("password", pass);
                // A failed request returns null here, and new JSONObject(null) then throws, so the
                // catch shows the same authentication alert as a rejected login.
                String str = call(new Request.Builder().url(API + "login.php")
                        .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), send.toString())));
                JSONObject res = new JSONObject(str);
                // A nonzero status means the server refused the credentials; nothing is stored in
                // that case.
                if (res.getInt("status") != 0) {
                    showAlert("", sys.tr("CANT_AUTHENTICATE"));
                    return;
                }
                // Gson fills the model from the same reply. The login flag, the typed id, and the
                // id and token from the reply are then set explicitly over it.
                UserInfoModel u = new Gson().fromJson(str, UserInfoModel.class);
                u.isLogin = true;
                u.loginId = id;
                u.userId = res.getString("id");
                u.sessionKey = res.getString("token");
                sys.userInfo = u;
                sys.saveUserInfo();
                sys.sendDevicetoken();
                // This calls run(), not start(): the fetch runs on this login thread, so the
                // user's reports and events are loaded before its redraw is posted and the
                // logged-in screen appears.
                new FetchThread().run();
            } catch (Exception e) {
                Timber.e(e);
                showAlert("", sys.tr("CANT_AUTHENTICATE"));
            }
        }
    }

    /**
     * Fetches the signposts and map zips, and when logged in the user's reports, events and server
     * GPS logs, then redraws the home screen.
     */
    private class FetchThread extends Thread {
        @Override
        public void run() {
            // All steps share one try block: the first failure skips every later step, but the
            // redraw after the catch is still posted.
            Gson gson = new Gson();
            try {
                String str = get("dohyoinfo.php", false);
                // Signpost data is saved to local storage and reloaded into sys only when the
                // request returned a body.
                if (str != null) {
                    ComLib.save(sys.app, "dohyoInfo", str);
                    sys.loadDohyoInfo();
                }
                // A failed map-zip request gives null, which throws here and skips all of the
                // logged-in fetches below.
                JSONObject zip = new JSONObject(get("mapzipinfo.php", false));
                sys.MAP_ZIP_URL = zip.getString("url");
                ArrayList<ZipInfoModel> zips = gson.fromJson(zip.getJSONArray("list").toString(),
                        new TypeToken<ArrayList<ZipInfoModel>>() {}.getType());
                for (ZipInfoModel z : zips) sys.zipInfoList.put(z.id, z);

                if (sys.userInfo.isLogin) {
                    ArrayList<ReportModel> reports = gson.fromJson(get("reportlist.php", true),
                            new TypeToken<ArrayList<ReportModel>>() {}.getType());
                    // The saved report list is replaced only when the reply parsed into a list; a
                    // null reply keeps the previous one.
                    if (reports != null) {
                        sys.reportList = reports;
                        sys.saveReportList();
                    }
                    JSONObject ev = new JSONObject(get("compassevent.php", true));
                    sys.climbingEventList = gson.fromJson(ev.getJSONArray("events").toString(),
                            new TypeToken<ArrayList<ClimbingEventModel>>() {}.getType());
                    sys.climbingPointSpotList = gson.fromJson(ev.getJSONArray("spots").toString(),
                            new TypeToken<ArrayList<ClimbingPointSpot>>() {}.getType());
                    sys.saveCompassEventInfo();

                    // サーバのGPSログ履歴は一度だけ取り込む
                    if (ComLib.load(sys.app, "get_gpslog_history").length() < 1) {
                        JSONArray logs = new JSONArray(call(new Request.Builder().get().url(
                                "https://www.logserver.example/api/gpsloglist.php?id=" + sys.userInfo.userId + "&token=" + sys.userInfo.sessionKey)));
                        // The local log list is reloaded first so the duplicate check below
                        // compares against what is saved.
                        sys.loadGpsLogInfo();
                        for (int i = 0; i < logs.length(); i++) {
                            GpsLogInfoModel info = gson.fromJson(logs.getJSONObject(i).toString(), GpsLogInfoModel.class);
                            boolean has = false;
                            // A server entry is added only if no local entry has the same id and
                            // its size is above zero.
                            for (GpsLogInfoModel m : sys.gpsLogInfoList) has |= m.id.equals(info.id);
                            if (info.size > 0 && !has) sys.gpsLogInfoList.add(info);
                        }
                        sys.saveGpsLogInfo();
                        ComLib.save(sys.app, "get_gpslog_history", "YES");
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            // Views may only be touched on the UI thread, so the redraw is posted through handler;
            // it is skipped once onDestroy has cleared sys.main.
            handler.post(() -> {
                if (sys.main != null) initView();
            });
        }
    }
}
