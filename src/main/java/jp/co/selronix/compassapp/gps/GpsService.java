/*
 * Service that feeds the application with location fixes and a compass bearing during a hike.
 * onCreate calls initService, which reloads saved state when SystemController has no main and
 * quits unless the current hiking has status hiking. It then connects a GoogleApiClient and
 * registers magnetic and accelerometer listeners. Once the client connects, onConnected requests
 * fused location updates at a rate chosen from the settings and forwards each fix to
 * app.locationUpdate. onSensorChanged turns sensor samples into whole degrees for
 * app.orientationUpdate. onDestroy tears down updates, client and sensors through stopService.
 */
package jp.co.selronix.compassapp.gps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import jp.co.selronix.compassapp.AppApplication;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.HikingStatu;

import timber.log.Timber;

public class GpsService extends Service
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SensorEventListener {

    /**
     * app receives every fix and bearing; sys supplies shared state such as the current hiking and
     * the precision settings.
     */
    AppApplication app;
    SystemController sys;

    private LocationCallback locationCallback;
    private FusedLocationProviderApi fusedLocationProviderApi;

    // 位置情報APIへの接続情報
    private GoogleApiClient mGoogleApiClient;

    private SensorManager sensorManager;

    private long lastLocationTime = 0;

    @Override
    public void onCreate() {
        Timber.d("<======");
        app = (AppApplication)getApplication();
        sys = SystemController.getInstance();
        initService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is starting, due to a call to startService()
        Timber.d("<======");
        // On O and later, each start promotes the service to the foreground with a notification;
        // below O it stays a plain started service.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // runs initService again, where the null-main branch reloads state.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A client is binding to the service with bindService()
        Timber.d("<======");
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        // A client is binding to the service with bindService(),
        // after onUnbind() has already been called
        Timber.d("<======");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        Timber.d("<======");
        return true;
    }

    @Override
    public void onDestroy() {
        // The service is no longer used and is being destroyed
        Timber.d("<======");
        // Updates and sensors are released first, then stopForeground(true) also removes the
        // foreground notification.
        stopService();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String channelId = "jp.co.selronix.compassapp";
        String channelName = "commpass_gps";
        // A channel with IMPORTANCE_NONE does not show its notifications.
        NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_push)
                .setContentTitle("GPSを開始しました")
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setChannelId(channelId);

        startForeground(111, notificationBuilder.build());
    }

    private void initService() {
        Timber.d("<======");
        // Only when sys.main is null is saved state reloaded; loadCurrentHiking must come before
        // the status check, and initDB before startGpsLogging.
        if(sys.main == null){
            sys.loadCurrentHiking();
            sys.loadUserInfo();
            sys.loadLangSetting();
            sys.loadSimplePlan();
            sys.loadDevicetoken();
            sys.loadDohyoInfo();
            sys.loadCompassEventInfo();
            sys.initDB();
            if(sys.currentHiking == null || sys.currentHiking.status != HikingStatu.hiking){
                // Returning here skips creating the client and sensor listeners; the null checks
                // in stopService keep the later onDestroy from failing.
                stopSelf();
                return;
            }
            sys.startGpsLogging();
        }
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(app);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        mGoogleApiClient = builder.build();
        mGoogleApiClient.connect();

        // Updates cannot be requested until the client reports onConnected.
        fusedLocationProviderApi = LocationServices.FusedLocationApi;

        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // The bearing needs both magnetic and accelerometer samples, so both sensors are
        // registered at the normal rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);//磁気
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);//加速度
    }

    private void stopService() {
        // locationCallback stays null if onConnected never ran or returned early for missing
        // permission, and in that case removal is skipped.
        if(fusedLocationProviderApi != null && mGoogleApiClient != null && locationCallback != null) {
            //位置情報更新停止
            fusedLocationProviderApi.removeLocationUpdates(mGoogleApiClient, locationCallback);
        }
        if(mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        if(sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Without fine-location permission on M and later, no updates are requested, and the
        // service only reports bearings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Only the newest fix of each result, from getLastLocation, is forwarded.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location loc = locationResult.getLastLocation();
                Timber.d("onLocationResult " + loc.getLatitude() + ", " + loc.getLongitude() + ", " + loc.getAccuracy() + ", " + loc.getAltitude());
                lastLocationTime = loc.getTime() - lastLocationTime;
                app.locationUpdate(loc);
            }
        };

        LocationRequest request = LocationRequest.create();
        // Either setting gives a 1 s interval and 1 m minimum displacement; otherwise the interval
        // is 10 s with 10 m, while the fastest interval stays 1 s in both cases.
        if(sys.settingHighPrecision || sys.settingAllSave) {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(1000);
            request.setFastestInterval(1000);
            request.setSmallestDisplacement(1.0f);
        }else {
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(10000);
            request.setFastestInterval(1000);
            request.setSmallestDisplacement(10.0f);
        }
        // Callbacks are delivered on the looper of the thread that runs onConnected.
        fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, request, locationCallback, Looper.myLooper());
    }

    /**
     * Suspension and connection failure are ignored, so no updates are requested until onConnected
     * runs again.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    public void onLocationChanged_xxx(Location location) {
        lastLocationTime = location.getTime() - lastLocationTime;
        Timber.d(location.getTime() + ", " + location.getLatitude() + ", " + location.getLongitude());
        app.locationUpdate(location);
    }

    /**
     * These hold copies of the latest samples and start as zeros; clone keeps them independent of
     * the framework's reused values array. sensorReady is set by a magnetic event and cleared when
     * used.
     */
    float[] mAccelValues = new float[3];
    float[] mMagneticValues = new float[3];
    boolean sensorReady;
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                mMagneticValues = event.values.clone();
                sensorReady = true;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                mAccelValues = event.values.clone();
                break;
            default:
                break;
        }
        // Only a fresh magnetic sample produces a bearing; accelerometer events just refresh
        // mAccelValues.
        if (mMagneticValues != null && mAccelValues != null && sensorReady) {
            // The flag is cleared before the attempt, so a failed getRotationMatrix waits for the
            // next magnetic sample; the attempt fails, for example, while the accelerometer values
            // are still all zero.
            sensorReady = false;
            float[] rotationMatrix = new float[16];
            float[] orientationValues = new float[3];

            // 方位算出
            if (!SensorManager.getRotationMatrix(rotationMatrix, new float[16], mAccelValues, mMagneticValues)) {
                return;
            }
            SensorManager.getOrientation(rotationMatrix, orientationValues);
            // The azimuth in radians is converted to whole degrees, and negatives are shifted by
            // 360: -0.5 rad gives -28.6°, floor -29, and then 331.
            float bearing = (float) Math.floor(Math.toDegrees(orientationValues[0]));
            if (bearing >= 0) {
                orientationValues[0] = bearing;
            } else if (bearing < 0) {
                orientationValues[0] = bearing + 360;
            }
            // The value passed ranges from 0 to 359.
            app.orientationUpdate(orientationValues[0]);
        }
    }
    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
