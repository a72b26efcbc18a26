package jp.co.selronix.compassapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.widget.EditText;

import org.junit.Assert;
import com.google.android.gms.maps.MapView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.stub.BackendServer;

/**
 * Test helpers: a fresh controller for each test (Robolectric keeps statics between tests), the
 * backend stand-in, and lookups in the view tree.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in in its seed state and gives the app a new SystemController, wired as AppApplication.onCreate does. */
    public static SystemController fresh() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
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

    /** Starts the home screen of a returning user who chose English (no first-run prompt); returns after its start fetch. */
    public static MainActivity home() throws InterruptedException {
        ComLib.save(RuntimeEnvironment.getApplication(), "isLanguageSelect", "YES");
        ComLib.save(RuntimeEnvironment.getApplication(), "languageSetting", "1");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> SystemController.getInstance().zipInfoList.size() > 0);
        return a;
    }

    /** Starts the home screen and logs the seed user in through its form; returns when the user's data is shown. */
    public static MainActivity login(SystemController sys) throws Exception {
        MainActivity a = home();
        submitLogin(a, "hiker@example.com", "takao599");
        waitFor(() -> sys.userInfo.isLogin && find(a.base, sys.tr("COUPON")) != null);
        return a;
    }

    /** Fills the home login form and taps LOGIN. */
    public static void submitLogin(MainActivity a, String id, String password) {
        List<EditText> fields = new ArrayList<>();
        for (TextView v : texts(a.base)) if (v instanceof EditText) fields.add((EditText) v);
        fields.get(0).setText(id);
        fields.get(1).setText(password);
        find(a.base, SystemController.getInstance().tr("LOGIN")).performClick();
    }

    /** The message of the latest dialog, or null. */
    public static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : (TextView) d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE / _NEGATIVE) of the latest alert. */
    public static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger down and up at (x, y) of the activity's map view. */
    public static void tapMap(Activity a, float x, float y) {
        int[] at = new int[2];
        first(a.getWindow().getDecorView(), MapView.class).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Every TextView (buttons included) below v, in drawing order. */
    public static List<TextView> texts(View v) {
        return all(v, TextView.class);
    }

    /** Every view of class c at or below v, in drawing order. */
    public static <T> List<T> all(View v, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(v)) out.add(c.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), c));
        return out;
    }

    /** The first view of class c at or below v (depth first), or null. */
    public static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /** The first TextView below v whose text is s, or null. */
    public static TextView find(View v, String s) {
        for (TextView t : texts(v)) if (s.contentEquals(t.getText())) return t;
        return null;
    }

    /** Starts the activity that a started next (asserted to be c), as the system would. */
    public static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent in = started(a);
        Assert.assertEquals(c.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** The next activity that a started, or null. */
    public static Intent started(Activity a) {
        return Shadows.shadowOf(a).getNextStartedActivity();
    }
}
