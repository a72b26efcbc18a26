package jp.co.selronix.compassapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.stub.BackendServer;

/**
 * Test helpers: a fresh controller for each test (Robolectric keeps statics between tests), the
 * backend stand-in, and lookups in the view tree.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in and gives the app a new SystemController, wired as AppApplication.onCreate does. */
    public static SystemController fresh() throws Exception {
        BackendServer.ensureStarted();
        Field f = SystemController.class.getDeclaredField("sys");
        f.setAccessible(true);
        Constructor<SystemController> c = SystemController.class.getDeclaredConstructor();
        c.setAccessible(true);
        SystemController sys = c.newInstance();
        f.set(null, sys);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        app.sys = sys;
        sys.app = app;
        app.gpsLogger.setSys(sys);
        return sys;
    }

    /** Runs the main looper until done holds (background calls post back to it), at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the home screen and logs the seed user in through its form; returns when the user's data is fetched. */
    public static MainActivity login(SystemController sys) throws Exception {
        sys.languageSetting = 1;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        List<TextView> t = texts(a.base);
        List<EditText> fields = new ArrayList<>();
        for (TextView v : t) if (v instanceof EditText) fields.add((EditText) v);
        fields.get(0).setText("hiker@example.com");
        fields.get(1).setText("takao599");
        find(a.base, sys.tr("LOGIN")).performClick();
        waitFor(() -> sys.userInfo.isLogin && find(a.base, sys.tr("COUPON")) != null);
        return a;
    }

    /** Every TextView (buttons included) below v, in drawing order. */
    public static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The first TextView below v whose text is s, or null. */
    public static TextView find(View v, String s) {
        for (TextView t : texts(v)) if (s.contentEquals(t.getText())) return t;
        return null;
    }

    /** The next activity that a started, or null. */
    public static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
