/*
 * Builds an emergency-call screen in code and fills its location fields. The flow runs from the
 * permission check to getLocation, which connects a Google API client, and then to onConnected,
 * which requests fused location updates and starts a 30-second timer. The first update, or the
 * timer if no update comes, disconnects the client and calls getAddress. getAddress shows latitude
 * and longitude and fetches an address over HTTP to put in labAddress. The client field doubles as
 * the "search still running" flag that the update callback and the timer share, and a progress
 * dialog covers the screen from the start of the search until one of the ending paths hides it.
 */
package jp.co.selronix.compassapp.other;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The activity is its own connection callback, failure listener and location listener, so `this`
 * (or `self`) is what gets registered with the API client and the fused provider.
 */
public class KinkyuActivity extends BasicActivity   implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Set in onCreate so that anonymous Runnables, where `this` is the Runnable, can pass the
     * activity as the LocationListener to removeLocationUpdates.
     */
    KinkyuActivity self;
    /**
     * Filled only from the HTTP response in getAddress; it stays empty if the lookup fails or the
     * response can't be parsed.
     */
    TextView labAddress;
    /**
     * labLat and labLon start as the translated caption plus a full-width colon, and getAddress
     * rewrites them with the formatted coordinates.
     */
    TextView labLat;
    TextView labLon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        initView();
    }

    private void initView() {
        Timber.d("<=====");
        // ** 0. 画面構成
        RelativeLayout lay0 = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
        lay0.setBackgroundColor(Conf.COL_GREEN);
        base.addView(lay0);

        FontFitTextView lab00 = ComLib.makeLabel(con, sys.tr("EMERGENCY_CALL"), sys.rect(50, 0, sys.W - 100, 38), Color.WHITE, sys.v2r(16), sys.v2r(12));
        lab00.setGravity(Gravity.CENTER);
        lab00.setTypeface(Typeface.DEFAULT_BOLD);
        lay0.addView(lab00);

        // The close button sits inside the 50-unit left margin that the title label leaves free.
        ImageButton btnClose = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), R.drawable.btn_web_close);
        lay0.addView(btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is followed by overridePendingTransition so the screen leaves with the
                // vertical close animation instead of the default one.
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
            }
        });

        ScrollView scr = new ScrollView(con);
        scr.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38));
        scr.setBackgroundColor(Color.WHITE);
        base.addView(scr);

        // Vertical content column padded by sys.M on every side, which is why the rows below are
        // sized W - 2*M: they fit exactly inside the padding.
        LinearLayout lay = ComLib.makeLayoutLinear(con);
        lay.setPadding(sys.v2r(sys.M), sys.v2r(sys.M), sys.v2r(sys.M), sys.v2r(sys.M));
        lay.setOrientation(LinearLayout.VERTICAL);
        scr.addView(lay);

        TextView lab10 = ComLib.makeLabel(con, "■"+sys.tr("CURRENT_LOCATION"), sys.size(sys.W, 20), Color.BLUE, sys.v2r(14));
        lab10.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab10);

        labAddress = ComLib.makeLabel(con, "", sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        labAddress.setGravity(Gravity.CENTER);
        lay.addView(labAddress);

        View lin01 = new View(con);
        lin01.setBackgroundColor(Color.DKGRAY);
        // The divider is a bare View one unit tall, converted through sys.r2v(1) and given a dark
        // gray background.
        lay.addView(lin01, sys.size(sys.W, sys.r2v(1)));

        labLat = ComLib.makeLabel(con, sys.tr("LAT")+"：", sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        labLat.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(labLat);

        View lin02 = new View(con);
        lin02.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin02, sys.size(sys.W, sys.r2v(1)));

        labLon = ComLib.makeLabel(con, sys.tr("LONG")+"：", sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        labLon.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(labLon);

        View lin03 = new View(con);
        lin03.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin03, sys.size(sys.W, sys.r2v(1)));

        // Invisible spacer, 1 wide and M tall, giving vertical space before the call button.
        View lin = new View(con);
        lay.addView(lin, sys.size(1, sys.M));

        Button btn01 = ComLib.makeButton(con, sys.tr("CALL_TO_POLICE"), sys.rect(0, 0, sys.W - sys.M * 2, 60));
        btn01.setTextSize(TypedValue.COMPLEX_UNIT_PX, sys.v2r(20));
        btn01.setBackgroundResource(R.drawable.btn_round_red);
        btn01.setTextColor(Color.WHITE);
        lay.addView(btn01);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands a tel: URI to ComLib.openUrl; no location data is passed along with it.
                ComLib.openUrl(con, "tel:110");
            }
        });

        lin = new View(con);
        lay.addView(lin, sys.size(1, sys.M));

        // Checklist of items for the caller to report; these labels are static text and nothing in
        // the class updates them.
        TextView lab20 = ComLib.makeLabel(con, "■"+sys.tr("DECLARATION_MATTER"), sys.size(sys.W, 20), Color.BLUE, sys.v2r(14));
        lab20.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab20);

        TextView lab21 = ComLib.makeLabel(con, "1. "+sys.tr("YOUR_LOCATION"), sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        lab21.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab21);

        View lin04 = new View(con);
        lin04.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin04, sys.size(sys.W, sys.r2v(1)));

        TextView lab22 = ComLib.makeLabel(con, "2. "+sys.tr("CONDITION_OF_INJURED_PERSON"), sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        lab22.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab22);

        View lin05 = new View(con);
        lin05.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin05, sys.size(sys.W, sys.r2v(1)));

        TextView lab23 = ComLib.makeLabel(con, "3. "+sys.tr("NAME_NATIONALITY_AGE"), sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        lab23.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab23);

        View lin06 = new View(con);
        lin06.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin06, sys.size(sys.W, sys.r2v(1)));

        TextView lab24 = ComLib.makeLabel(con, "4. "+sys.tr("NUMBER_OF_PEOPLE"), sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        lab24.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab24);

        View lin07 = new View(con);
        lin07.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin07, sys.size(sys.W, sys.r2v(1)));

        TextView lab25 = ComLib.makeLabel(con, "5. "+sys.tr("PRESENCE_OR_ABSENCE"), sys.size(sys.W - sys.M * 2, 30), Color.BLACK, sys.v2r(16));
        lab25.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        lay.addView(lab25);

        View lin08 = new View(con);
        lin08.setBackgroundColor(Color.DKGRAY);
        lay.addView(lin08, sys.size(sys.W, sys.r2v(1)));

        // ** 2. 現在地取得
        showProgress(sys.tr("ACQUIRING_YOUR_CURRENT_LOCATION"));
        // Runtime permissions exist only from API 23; on older versions the permission is granted
        // at install, so the location search starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            getLocation();
        }
    }

    /**
     * パーミッションチェック(位置情報)
     */
    public void checkPermission() {
        Timber.d("<=====");
        // 既に許可している
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        Timber.d("<=====");
        // Both branches send the same system request, so no rationale is shown before the
        // permission dialog whatever this check returns.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
        }
    }

    /**
     * Request code echoed back to onRequestPermissionsResult; it lets that method ignore results
     * from other requests.
     */
    private final int REQUEST_PERMISSION_LOCATION = 10;

    /**
     * 権限取得要求結果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Timber.d("<=====");
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // grantResults can be empty when the request is interrupted; only an explicit grant
            // starts location acquisition, otherwise the progress dialog is closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                hideProgress();
            }
        }
    }

    /**
     * 位置情報取得処理
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * The API client is created anew on each getLocation call and set to null once the search
     * ends, and that null is how the timer and onLocationChanged know the work is done.
     */
    private FusedLocationProviderApi fusedLocationProviderApi;
    private LocationRequest locationRequest;
    private void getLocation() {
        Timber.d("<=====");
        locationRequest = LocationRequest.create();
        // The request asks for high accuracy with a 1000 ms interval and a 16 ms fastest interval;
        // only the first delivered fix is used.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(16);
        fusedLocationProviderApi = LocationServices.FusedLocationApi;
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect is asynchronous; the result arrives later through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }

    // A search still running when the screen closes releases its client.
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same animation as the close button and returns false
        // instead of passing the key to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Location currentLocation;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Timber.d("<=====");
        // If neither fine nor coarse permission is held, the method returns before requesting
        // updates or starting the timer.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known fix, which may be null, is stored so the 30-second timer still has a
        // location to resolve if no update arrives.
        currentLocation = fusedLocationProviderApi.getLastLocation(mGoogleApiClient);
        if (currentLocation != null) {
            String msg = "";
            msg += "---------- onConnected \n";
            msg += "Latitude=" + String.valueOf(currentLocation.getLatitude()) + "\n";
            msg += "Longitude=" + String.valueOf(currentLocation.getLongitude()) + "\n";
            msg += "Accuracy=" + String.valueOf(currentLocation.getAccuracy()) + "\n";
            msg += "Altitude=" + String.valueOf(currentLocation.getAltitude()) + "\n";
            msg += "Time=" + String.valueOf(currentLocation.getTime()) + "\n";
            msg += "Speed=" + String.valueOf(currentLocation.getSpeed()) + "\n";
            msg += "Bearing=" + String.valueOf(currentLocation.getBearing()) + "\n";
            Log.d("debug", msg);
        }
        try {
            // Requesting updates and scheduling the timeout sit in one try block, so a failure in
            // either ends up in the catch that closes the dialog.
            fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            // Stop waiting for updates after 30 seconds and resolve the address with what we have
            ScheduledExecutorService es = Executors.newScheduledThreadPool(1);
            // The timer runs on the executor's own thread, not the UI thread, which is why
            // getAddress sends all view work through handler.post.
            es.schedule(new Runnable() {
                @Override
                public void run() {
                    // A null client means onLocationChanged already handled a fix; skipping here
                    // prevents a second disconnect and a second address lookup.
                    if (mGoogleApiClient != null) {
                        fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, self);
                        mGoogleApiClient.disconnect();
                        mGoogleApiClient = null;
                        getAddress();
                    }
                }
            }, 30000, TimeUnit.MILLISECONDS);
            // The scheduled run still happens; the thread then ends.
            es.shutdown();
            Log.d("debug", "onConnected(), requestLocationUpdates \n");
        } catch (Exception ex) {
            ex.printStackTrace();
            // The catch may run off the UI thread's normal flow, so the dialog is closed through
            // the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Builds a multi-line debug dump of the fix's fields; it only feeds Log.d and changes no
        // state.
        String msg = "";
        msg += "---------- onLocationChanged \n";
        msg += "Latitude=" + String.valueOf(location.getLatitude())+"\n";
        msg += "Longitude=" + String.valueOf(location.getLongitude())+"\n";
        msg += "Accuracy=" + String.valueOf(location.getAccuracy())+"\n";
        msg += "Altitude=" + String.valueOf(location.getAltitude())+"\n";
        msg += "Time=" + String.valueOf(location.getTime())+"\n";
        msg += "Speed=" + String.valueOf(location.getSpeed())+"\n";
        msg += "Bearing=" + String.valueOf(location.getBearing())+"\n";
        lastLocationTime = location.getTime() - lastLocationTime;
        msg += "time= " + String.valueOf(lastLocationTime) + " msec \n";
        Log.d("debug", msg);

        // The first fix ends the search: stop updates, disconnect and clear the client so the
        // pending timer skips its own lookup. A fix delivered after that is ignored.
        if (mGoogleApiClient == null) {
            return;
        }
        currentLocation = location;
        fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, self);
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
        // getAddress runs here on the thread that delivered the update; getAddress itself posts
        // its UI changes through the handler.
        getAddress();
    }

    private long lastLocationTime = 0;

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // ** 住所取得
    private void getAddress() {
        Timber.d("<=====");
        // With no stored fix there is nothing to look up, so the dialog is closed and an alert
        // says the location could not be obtained.
        if (currentLocation == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    ComLib.showAlert(con, "", "位置情報を取得できませんでした");
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The coordinates are shown before the HTTP call, so they appear even if the
                // address lookup fails.
                labLat.setText(sys.tr("LAT")+"："+ ComLib.dmm2dms(currentLocation.getLatitude()));
                labLon.setText(sys.tr("LONG")+"："+ ComLib.dmm2dms(currentLocation.getLongitude()));
            }
        });
        // Locale.US forces a dot as the decimal separator in the query, and %f gives six decimals;
        // for example latitude 35.6812362 becomes lat=35.681236.
        final String url = String.format(Locale.US, "%sgetaddress.php?lat=%f&lon=%f", "https://www.service.example/api2/", currentLocation.getLatitude(), currentLocation.getLongitude());
        Timber.d(url);
        // The request carries an Authorization header taken from Conf, and enqueue runs it
        // asynchronously with callbacks on OkHttp's worker thread.
        new OkHttpClient().newCall(new Request.Builder().header("Authorization",Conf.CREDENTIAL).url(url).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // On a network failure the dialog is closed and the address label is left empty;
                // no alert is shown.
                hideProgress();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The dialog is dismissed before the body is read, so it closes whether or not
                // parsing succeeds.
                hideProgress();
                try {
                    final ResponseBody body = response.body();
                    if (body != null) {
                        String json = body.string();
                        Timber.d(json);
                        // The body must be a JSON object with an "address" array; a missing key,
                        // an empty array or a missing field throws, and the catch logs it with the
                        // label left unchanged.
                        JSONArray arr = new JSONObject(json).getJSONArray("address");
                        JSONObject object = arr.getJSONObject(0);
                        // Four fields of the first entry are joined with no separator, in a fixed
                        // order from KEN_NAME to MOJI.
                        final String address = object.getString("KEN_NAME") + object.getString("GST_NAME") + object.getString("CSS_NAME") + object.getString("MOJI");
                        Timber.d(address);
                        // Views can only be touched on the UI thread, so the finished string is
                        // posted through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                labAddress.setText(address);
                            }
                        });
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }
        });
    }

    /**
     * At most one dialog is held here; showProgress replaces it and hideProgress clears it.
     */
    private ProgressDialog progress;

    private void showProgress(String message) {
        // Dismisses any dialog already showing before creating a new one, so two dialogs never
        // stack.
        if (progress != null) {
            hideProgress();
        }
        progress = new ProgressDialog(con);
        // A null or empty message leaves the dialog without text instead of passing an empty
        // string to setMessage.
        if (message != null && message.length() > 0) {
            progress.setMessage(message);
        }
        // Not cancelable, so Back or an outside touch can't close it; the empty cancel listener is
        // never reached through those paths.
        progress.setCancelable(false);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        progress.show();
    }

    private void hideProgress() {
        // When no dialog exists, for example on a second call, dismiss throws a
        // NullPointerException that the empty catch absorbs, so the call does nothing.
        try {
            progress.dismiss();
            progress = null;
        } catch (Exception ex) {
        }
    }
}
