package jp.co.selronix.compassapp.common;

import android.app.Application;
import android.text.format.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SystemController's calls to the backend: point upload, pending coupon use, device token. */
@RunWith(RobolectricTestRunner.class)
public class BackendSendTest {
    private static final String INSERT = "INSERT INTO my_get_point (user_id, point_id, event_id, point_val, get_date, get_time, name, tozan_id)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    @Test
    public void tokenNeedsLoginAndUploadSendsSumsAndSavesMarkers() throws Exception {
        SystemController sys = TestSupport.fresh();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        sys.devicetoken = "token-" + System.nanoTime();
        sys.saveDevicetoken();
        sys.sendDevicetoken();
        joinSends();
        assertFalse(BackendServer.deviceTokens().contains(sys.devicetoken)); // logged out, no plan sent
        TestSupport.login(sys);
        joinSends();
        assertTrue(BackendServer.deviceTokens().contains(sys.devicetoken));

        // Event 9 has no coupon to spend it, so the server's balance is exactly the sum sent.
        sys.dbHelper.db.execSQL(INSERT, new Object[]{1001, 91, 9, 10, "2024-10-12", "09:30", "Spot A", 101});
        sys.dbHelper.db.execSQL(INSERT, new Object[]{1001, 92, 9, 25, "2024-10-12", "10:05", "Spot B", 101});
        sys.dbHelper.db.execSQL(INSERT, new Object[]{1002, 91, 9, 99, "2024-10-12", "10:05", "Spot A", 0});
        sys.uploadMyPoint();
        joinSends();
        assertEquals(35, BackendServer.points("1001", 9));
        String today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();
        assertEquals(today, ComLib.load(app, "mypoint_send_date"));
        assertEquals(today, ComLib.load(app, "mypoint_log_send_date"));
        assertTrue(ComLib.load(app, "my_compass_point").contains("{\"event\":9,\"points\":35}"));
    }

    @Test
    public void pendingCouponUseIsClearedOnlyWhenAccepted() throws Exception {
        SystemController sys = TestSupport.fresh();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.login(sys);
        // Points for event 1, which has the coupon.
        sys.dbHelper.db.execSQL(INSERT, new Object[]{1001, 11, 1, 100000, "2024-10-12", "09:30", "Spot A", 101});
        sys.uploadMyPoint();
        joinSends();
        int left = BackendServer.points("1001", 1);

        pendingUse(app, left + 1); // refused: too few points
        sys.couponUseSend();
        joinSends();
        assertEquals("yes", ComLib.load(app, "coupon_use_send"));

        pendingUse(app, 30);
        sys.couponUseSend();
        joinSends();
        assertEquals("", ComLib.load(app, "coupon_use_send"));
        assertEquals(left - 30, BackendServer.points("1001", 1));
        assertEquals(Integer.valueOf(left - 30), sys.myPoints.get(1));
    }

    // Saved as PointUseActivity saves a use before sending it.
    private static void pendingUse(Application app, int points) {
        ComLib.save(app, "coupon_use_send", "yes");
        ComLib.save(app, "coupon_point", "" + points);
        ComLib.save(app, "coupon_event_id", "1");
        ComLib.save(app, "coupon_use_report", "0");
        ComLib.save(app, "coupon_use_lat", "0.0");
        ComLib.save(app, "coupon_use_lon", "0.0");
        ComLib.save(app, "coupon_use_datetime", DateFormat.format("yyyy-MM-dd kk:mm:ss", Calendar.getInstance()) + "." + System.nanoTime());
    }

    // Waits for SystemController's send threads to end.
    private static void joinSends() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith(SystemController.class.getName() + "$")) t.join(10000);
        }
        ShadowLooper.idleMainLooper();
    }
}
