/*
 * Tests compass points against a stub backend: rows go straight into the my_get_point table, are
 * uploaded through the controller, and the stub's counters are polled until background threads
 * have sent them. Coupon use runs through the home COUPON button and a confirm dialog, and a
 * refused use leaves a saved flag that later home resumes resend. settle joins the named upload
 * and resend threads so checks run after they end, and the list test reads rows through the list
 * adapters.
 */
package jp.co.selronix.compassapp.other;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 15: compass points: coupon use and its resend, today's list and reset, history. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * Computed once at class load, in the yyyy-MM-dd form the rows are stored and shown with.
     */
    private static final String TODAY = DateFormat.format("yyyy-MM-dd", Calendar.getInstance()).toString();

    private static void addPoint(SystemController sys, int user, int spot, int points, String date, String time, String name) {
        // Every inserted row gets event 1 and tozan_id 101; the Object[] binds the placeholders in
        // order.
        sys.dbHelper.db.execSQL("insert into my_get_point(user_id,point_id,event_id,point_val,get_date,get_time,name,tozan_id) values(?,?,1,?,?,?,?,101)",
                new Object[]{user, spot, points, date, time, name});
    }

    private static PointUseActivity useCoupon(SystemController sys, MainActivity home) {
        TestSupport.find(home.base, sys.tr("COUPON")).performClick();
        PointUseActivity use = TestSupport.next(home, PointUseActivity.class);
        // The staff check button opens a confirm dialog, which the positive answer accepts.
        TestSupport.find(use.base, "店員確認ボタン").performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        return use;
    }

    /** Waits for the points upload and coupon resend that a home start began. */
    private static void settle() throws InterruptedException {
        // Only threads alive at the scan are joined; one started after it is not waited for.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getSimpleName().matches("UploadMyPointThread|CouponUseSendThread")) t.join();
    }

    /**
     * The user gets 10 + 30 = 40 points, a 30-point coupon leaves 10, a second use is refused and
     * kept pending until 30 more points make it chargeable.
     */
    @Test
    public void couponUseIsChargedAndARefusedOneResent() throws Exception {
        SystemController sys = TestSupport.fresh();
        TestSupport.login(sys);
        // 40 points got today at the rally's spots, uploaded; the next home start shows them.
        addPoint(sys, 1001, 11, 10, TODAY, "09:00", "");
        addPoint(sys, 1001, 12, 30, TODAY, "10:00", "");
        sys.uploadMyPoint();
        TestSupport.waitFor(() -> BackendServer.points("1001", 1) == 40);
        MainActivity home = TestSupport.home();
        TestSupport.waitFor(() -> TestSupport.find(home.base, sys.tr("COMPASS_POINTS") + " 40" + sys.tr("POINTS")) != null);

        PointUseActivity use = useCoupon(sys, home);
        TestSupport.waitFor(() -> "クーポンを利用しました".equals(TestSupport.alert()));
        // 40 down to 10: the coupon costs 30 points, charged on the backend and mirrored in
        // myPoints.
        assertEquals(10, BackendServer.points("1001", 1));
        assertEquals(10, (int) sys.myPoints.get(1));
        // A successful use clears the saved coupon event id.
        assertEquals("", ComLib.load(use, "coupon_event_id"));
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(use.isFinishing());

        // The home still offers the coupon for 40 points: the backend refuses it, the use stays pending.
        Thread.sleep(1100); // a later tap: the backend tells a resend by its use time (to the second)
        useCoupon(sys, home);
        TestSupport.waitFor(() -> String.valueOf(TestSupport.alert()).startsWith("クーポンを利用できませんでした"));
        assertTrue(TestSupport.alert().startsWith("クーポンを利用できませんでした"));
        // "yes" marks the use as pending resend.
        assertEquals("yes", ComLib.load(use, "coupon_use_send"));
        TestSupport.home(); // its resume resends: refused again, still pending
        settle();
        assertEquals("yes", ComLib.load(use, "coupon_use_send"));
        assertEquals(10, BackendServer.points("1001", 1));

        // 30 more points: the next resume's resend is charged and clears the flag.
        addPoint(sys, 1001, 11, 30, TODAY, "11:00", "");
        sys.uploadMyPoint();
        TestSupport.waitFor(() -> BackendServer.points("1001", 1) == 40);
        MainActivity later = TestSupport.home();
        TestSupport.waitFor(() -> ComLib.load(later, "coupon_use_send").isEmpty());
        assertEquals(10, BackendServer.points("1001", 1));
        TestSupport.waitFor(() -> TestSupport.find(later.base, sys.tr("COMPASS_POINTS") + " 10" + sys.tr("POINTS")) != null);
        TestSupport.find(later.base, sys.tr("COUPON")).performClick();
        TestSupport.next(later, PointUseActivity.class);
        // After both uses, 10 points buy no coupon, so the use screen shows the no-coupon message.
        assertEquals("現在利用できるクーポンはありません", TestSupport.alert());
    }

    /**
     * A point stamped with the current minute is uploaded twice, settling after each, and the
     * backend must log it only once.
     */
    @Test
    public void aPointIsNotSentAgainInTheMinuteOfItsUpload() throws Exception {
        SystemController sys = TestSupport.fresh();
        TestSupport.login(sys);
        // A spot's point is stamped with this minute and uploaded at once, as on a hike; a home start uploads again.
        Calendar now = Calendar.getInstance();
        addPoint(sys, 1001, 11, 10, DateFormat.format("yyyy-MM-dd", now).toString(), DateFormat.format("kk:mm", now).toString(), "");
        sys.uploadMyPoint();
        settle();
        sys.uploadMyPoint();
        settle();
        assertEquals(1, BackendServer.pointLog("1001"));
    }

    private static String row(ListView list, int position, int id) {
        // The cell is built from the adapter with no recycled view, and the text is read by view
        // id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Of four rows, today's list shows user 1001's two from today, the history shows all three of
     * user 1001's, and reset removes every row.
     */
    @Test
    public void todaysPointsListResetAndHistory() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity home = TestSupport.login(sys);
        addPoint(sys, 1001, 11, 10, TODAY, "09:00", "高尾山山頂");
        addPoint(sys, 1001, 12, 20, TODAY, "10:30", "薬王院");
        addPoint(sys, 1001, 11, 10, "2024-10-12", "10:00", "");
        addPoint(sys, 1002, 11, 10, TODAY, "09:30", "");
        // The id is added so the reset can be seen to clear the in-memory list as well.
        sys.todaysGetPoint.add("11");

        TestSupport.find(home.base, sys.tr("COMPASS_POINTS")).performClick();
        PointListActivity today = TestSupport.next(home, PointListActivity.class);
        assertEquals(2, today.listView.getAdapter().getCount());
        // Row 0 is the 10:30 entry, so today's list puts the later point first.
        assertEquals("20" + sys.tr("POINTS") + " GET!(薬王院)", row(today.listView, 0, R.id.list_cell_title));
        assertEquals(TODAY + " 10:30", row(today.listView, 0, R.id.list_cell_subtitle));

        TestSupport.find(home.base, sys.tr("CONTENT")).performClick();
        MenuActivity menu = TestSupport.next(home, MenuActivity.class);
        menu.listView.performItemClick(null, 7, 0);
        PointLogListActivity history = TestSupport.next(menu, PointLogListActivity.class);
        assertEquals(3, history.listView.getAdapter().getCount());
        assertEquals("10" + sys.tr("POINTS") + " GET!", row(history.listView, 2, R.id.list_cell_title));
        // The oldest row sits last in the history, and its subtitle appends the event name after
        // date and time.
        assertEquals("2024-10-12 10:00 高尾スタンプラリー", row(history.listView, 2, R.id.list_cell_subtitle));

        TestSupport.find(today.base, "リセット").performClick();
        // Counting zero rows shows the reset also deletes the other user's row and the older one.
        assertEquals(0, DatabaseUtils.queryNumEntries(sys.dbHelper.db, "my_get_point"));
        assertTrue(sys.todaysGetPoint.isEmpty() && today.isFinishing());
    }
}
