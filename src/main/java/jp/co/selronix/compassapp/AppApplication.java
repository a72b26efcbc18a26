/*
 * Sets up the process when the app starts: it plants the Timber logging tree, starts crash
 * reporting, gives the ImageLoader a small memory cache, links the shared SystemController and the
 * GPS logger to this object, and logs an app-open event to Firebase Analytics. A static instance
 * field is filled in onCreate, so getInstance and getContext serve callers anywhere in the app
 * after that point. After startup, the class fans out location fixes and compass headings to every
 * listener that other code has added to locationListeners.
 */
package jp.co.selronix.compassapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import jp.co.selronix.compassapp.common.ReleaseTree;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.gps.GPSLogger;
import jp.co.selronix.compassapp.gps.LocationUpdateListener;

import timber.log.Timber;

// Application
public class AppApplication extends Application {

    // Controller
    SystemController sys;

    /**
     * Created along with the application object; it only gets its controller and application links
     * later, in onCreate.
     */
    public GPSLogger gpsLogger = new GPSLogger();

    private Tracker mTracker;


    /**
     * Other code adds listeners here directly. ArrayList keeps duplicates, so a listener added
     * twice is called twice per update.
     */
    public ArrayList<LocationUpdateListener> locationListeners = new ArrayList<>();

    /**
     * Null until onCreate runs; after that it holds this application for the life of the process.
     */
    private static AppApplication instance;
    public FirebaseAnalytics mAnalytics;

    public void onCreate() {
        super.onCreate();

        // Set before any other setup, so getInstance and getContext return this object from here
        // on.
        instance = this;

        // ログ
        Timber.plant(new ReleaseTree());

        /** クラッシュ報告用 */
        Fabric.with(this, new Crashlytics());

        Timber.d("<====");


        // ImageLoader
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration
                        .Builder(getApplicationContext())
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .build();

        // ImageLoader is a process-wide singleton. It is set up once here with an LRU memory cache
        // of 2 * 1024 * 1024 = 2,097,152 bytes, and every later ImageLoader.getInstance() caller
        // shares it.
        ImageLoader.getInstance().init(config);


        // Create controller
        sys = SystemController.getInstance();

        // Gives the controller a link back to the app. This is done before the GPS logger gets the
        // controller, so the logger never sees a controller without it.
        sys.app = this;

        gpsLogger.setSys(sys);
        gpsLogger.setApp(this);

        // FireBase Analytics
        mAnalytics = FirebaseAnalytics.getInstance(this);

        // The event's name parameter is the runtime class's simple name, which is "AppApplication"
        // for this class.
        Bundle params = new Bundle();
        params.putString("name", getClass().getSimpleName());
        mAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, params);

    }


    /**
     * シングルトンModel
     *
     * @return インスタンス
     */
    public static AppApplication getInstance() {
        return instance;
    }

    /**
     * シングルトン
     *
     * @return アプリリソース
     */
    public static Context getContext() {
        // Needs onCreate to have set instance first; before that, instance is null and this call
        // throws NullPointerException.
        return instance.getApplicationContext();
    }


    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, ahead of onCreate, so the secondary dex files are loaded
        // before any class in them is needed.
        MultiDex.install(this);

        Timber.d("<====");

    }


    /**
     * The lifecycle callbacks from here on only log, then leave the work to the framework.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Timber.d("<====");

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.d("<====");
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.d("<====");

    }

    // 位置情報をリスナーへ通知
    public void locationUpdate(Location loc) {
        // Listeners are called in list order. An exception from one is logged, and the others
        // still get the update. A copy is walked: a listener may remove itself (the logger's
        // battery stop).
        for (LocationUpdateListener locationListener : new ArrayList<>(locationListeners)) {
            try {
                locationListener.locationUpdate(loc);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Each listener gets the heading, and a failing listener is logged while the loop goes on. The
     * loop walks the live list, so a listener must not add or remove listeners during this call.
     */
    public void orientationUpdate(float heading) {
        for (LocationUpdateListener locationListener : locationListeners) {
            try {
                locationListener.orientationUpdate(heading);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

    }

    public synchronized Tracker getDefaultTracker() {
        return mTracker;
    }


}
