/*
 * Walks the simple plan flow under Robolectric, with BackendServer from the stub package answering
 * each send. The first test picks three points on the map, fills forms B, C and D, and checks E's
 * summary. It then sends, restarts with a fresh SystemController to see the plan read back, and
 * cancels it. The other two tests check a refused or unanswered send and the empty-field alerts of
 * B and D. Robolectric does not launch started activities, so every step builds the next screen
 * from the intent the last one started.
 */
package jp.co.selronix.compassapp.simpleplan;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.SelectPointType;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.map.SelectPointModel;
import jp.co.selronix.compassapp.other.WebActivity;
import jp.co.selronix.compassapp.stub.BackendServer;

import static jp.co.selronix.compassapp.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 17: the simple plan form B -> C -> D -> E, its send, the submitted view and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class SimplePlanTest {

    @Test
    public void planIsFilledSentShownAfterRestartAndCancelled() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity start = TestSupport.login(sys);
        sys.devicetoken = "plan-device-token"; // as the token service leaves it
        find(start.base, "Simple plan form").performClick();
        // The form button is expected to have started MapActivity, which is built here from that
        // intent.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, TestSupport.started(start)).setup().get();
        // Runs what the map posted to the main looper before any tap reaches it.
        ShadowLooper.idleMainLooper();
        find(map.getWindow().getDecorView(), "Next").performClick(); // before any point
        // With no point chosen, Next only shows the "tap the map" alert and does not move on.
        assertEquals(sys.tr("TAP_MAP_TO_SPECIFY"), TestSupport.alert());
        ShadowDialog.getLatestDialog().dismiss();
        // Row i gives the name and time typed into the dialog that opens after choosing list item
        // i for the i-th tap.
        String[][] points = {{"Takaosanguchi", "2030-05-01 08:00"}, {"Summit", "2030-05-01 11:00"}, {"Ura-Takao", "2030-05-01 15:00"}};
        for (int i = 0; i < 3; i++) {
            // Taps land at x 60, 140 and 220 on the same y, so each point gets its own spot.
            TestSupport.tapMap(map, 60 + 80 * i, 150);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
            ShadowLooper.idleMainLooper();
            List<TextView> f = TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
            // Only the EditTexts are kept, so index 0 takes the name and index 1 the date-time.
            f.removeIf(t -> !(t instanceof EditText));
            f.get(0).setText(points[i][0]);
            f.get(1).setText(points[i][1]);
            TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        }
        find(map.getWindow().getDecorView(), "Next").performClick();
        SimplePlanBActivity b = TestSupport.next(map, SimplePlanBActivity.class);
        assertNotNull(find(b.base, "Name（alphabet）"));
        // The mountain-name field is found by its example hint; the restart later shows this text
        // under MOUNTAIN_NAME.
        fill(b, "例）北穂高岳", "Mt. Takao");
        fill(b, "Last name", "Yamano");
        fill(b, "First name", "Ayumu");
        fill(b, "Last name（alphabet）", "YAMANO");
        fill(b, "First name（alphabet）", "AYUMU");
        fill(b, "address", "Hachioji 1-2");
        fill(b, "Mobile phone number", "09000000000");
        fill(b, "Mobile phone Email address", "hiker@example.com");
        List<Spinner> sp = TestSupport.all(b.base, Spinner.class); // purpose, sex, nationality
        sp.get(0).setSelection(1);
        sp.get(1).setSelection(1);
        sp.get(2).setSelection(2);
        find(b.getWindow().getDecorView(), "Next").performClick(); // all but the birthday
        // The birthday is the only missing field, so the alert lists just that one after NO_INPUT
        // and "※".
        assertEquals(sys.tr("NO_INPUT") + "\n※" + sys.tr("BIRTHDAY"), TestSupport.alert());
        TestSupport.first(b.base, ImageButton.class).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        find(b.getWindow().getDecorView(), "Next").performClick();
        SimplePlanCActivity c = TestSupport.next(b, SimplePlanCActivity.class);

        TestSupport.all(c.base, Spinner.class).get(0).setSelection(1);
        fill(c, "Name", "Kawa Mori");
        find(c.getWindow().getDecorView(), "Next").performClick();
        SimplePlanDActivity d = TestSupport.next(c, SimplePlanDActivity.class);

        fill(d, "Name", "Yamano Hana");
        fill(d, "Phone number", "0426000000");
        fill(d, "E-mail address", "hana@example.com");
        find(d.getWindow().getDecorView(), "Confirm").performClick();
        SimplePlanEActivity e = TestSupport.next(d, SimplePlanEActivity.class);
        // E is expected to show the C name, the purpose text and the first point's time with
        // "dep." appended: "2030-05-01 08:00" becomes "2030-05-01 08:00dep.".
        assertNotNull(find(e.base, "Kawa Mori"));
        assertNotNull(find(e.base, "Day Excursion"));
        assertNotNull(find(e.base, "2030-05-01 08:00dep."));

        find(e.base, "Send").performClick();
        // The send answers later, so the test waits for the "Sent" alert instead of checking at
        // once.
        TestSupport.waitFor(() -> "Sent".equals(TestSupport.alert()));
        assertTrue(sys.isKaniSend);
        // The backend must now hold a share hash under the plan's id.
        assertNotNull(BackendServer.shareHash((int) sys.kaniId));
        // The device token is sent on its own and may arrive after the "Sent" alert, so it is
        // awaited separately.
        TestSupport.waitFor(() -> BackendServer.deviceTokens().contains("plan-device-token"));
        assertTrue(BackendServer.deviceTokens().contains("plan-device-token"));
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        // OK on "Sent" must finish the map and forms B to D and open the report menu for the
        // plan's key in WebActivity.
        assertTrue(map.isFinishing() && b.isFinishing() && c.isFinishing() && d.isFinishing());
        Intent web = TestSupport.started(e);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("openUrl").contains("reportmenu.php?key=" + sys.kaniKey));
        // The id is stored as text, so it is compared as a string.
        assertEquals(sys.kaniId + "", ComLib.load(e, "kaniId"));

        // A restart reads the sent plan back; the home's form button opens the submitted view.
        SystemController sys2 = TestSupport.fresh();
        // A new home on a fresh controller must read the sent flag and key back from storage.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(sys2.isKaniSend);
        assertEquals(sys.kaniKey, sys2.kaniKey);
        // Takes away the intent the home starts at launch, so the next one read is the form
        // button's.
        TestSupport.started(home);
        find(home.base, sys2.tr("SIMPLE_PLAN_FORM")).performClick();
        Intent in = TestSupport.started(home);
        // With a plan already sent, the form button opens E directly instead of the map.
        assertEquals(SimplePlanEActivity.class.getName(), in.getComponent().getClassName());
        SimplePlanEActivity sent = Robolectric.buildActivity(SimplePlanEActivity.class, in).setup().get();
        assertNotNull(find(sent.base, sys2.tr("MOUNTAIN_NAME") + "：Mt. Takao"));
        find(sent.base, sys2.tr("MAP_AND_START")).performClick();
        assertEquals(MapActivity.class.getName(), TestSupport.started(sent).getComponent().getClassName());

        // The cancel asks first; after the positive answer the test waits for the SENT alert.
        find(sent.base, sys2.tr("APPLY_CANCEL")).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> sys2.tr("SENT").equals(TestSupport.alert()));
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sent.isFinishing());
        // A cancelled plan clears the sent flag and removes the backend's share hash.
        assertFalse(sys2.isKaniSend);
        assertNull(BackendServer.shareHash((int) sys.kaniId));
    }

    @Test
    public void refusedSendStaysUnsent() throws Exception {
        SystemController sys = TestSupport.fresh();
        startApp();
        // The points as the map's taps leave them, the finish before the start.
        sys.simplePlan.startPoint = point(SelectPointType.start, "2030-05-01 15:00");
        sys.simplePlan.keiyuPoint = point(SelectPointType.keiyu, "2030-05-01 15:00");
        sys.simplePlan.endPoint = point(SelectPointType.end, "2030-05-01 08:00");
        sys.simplePlan.sanme = "Mt. Takao";
        SimplePlanEActivity e = Robolectric.buildActivity(SimplePlanEActivity.class).setup().get();
        find(e.base, sys.tr("SEND")).performClick();
        TestSupport.waitFor(() -> String.valueOf(TestSupport.alert()).endsWith("Failure\nthe dates are wrong"));
        // The alert shows NETWORK_ERROR, a line break, and then the backend's own two-line
        // message.
        assertEquals(sys.tr("NETWORK_ERROR") + "\nFailure\nthe dates are wrong", TestSupport.alert());
        assertFalse(sys.isKaniSend);
        // The stored flag is expected to stay unset after a refused send.
        assertEquals("", ComLib.load(e, "isKaniSend"));

        BackendServer.fail("simplereportregist2.php", 0); // no answer at all
        find(e.base, sys.tr("SEND")).performClick();
        // A lost connection shows the exception class after the error line; startsWith leaves room
        // for a message after it.
        String lost = sys.tr("NETWORK_ERROR") + "\njava.io.IOException";
        TestSupport.waitFor(() -> String.valueOf(TestSupport.alert()).startsWith(lost));
        assertTrue(TestSupport.alert().startsWith(lost));
        assertFalse(sys.isKaniSend);
    }

    @Test
    public void emptyApplicantAndEmergencyContactAreRefused() throws Exception {
        SystemController sys = TestSupport.fresh();
        startApp();
        SimplePlanBActivity b = Robolectric.buildActivity(SimplePlanBActivity.class).setup().get();
        fill(b, "例）北穂高岳", "高尾山");
        find(b.base, sys.tr("NEXT")).performClick();
        // Purpose is the first field B checks after the mountain name, so it heads the alert and
        // nothing is started.
        assertTrue(TestSupport.alert().startsWith(sys.tr("NO_INPUT") + "\n※" + sys.tr("PURPOSE")));
        assertNull(TestSupport.started(b));

        SimplePlanDActivity d = Robolectric.buildActivity(SimplePlanDActivity.class).setup().get();
        fill(d, sys.tr("NAME"), "山野 花");
        fill(d, sys.tr("PHONE_NUMBER"), "0426000000");
        find(d.base, sys.tr("CONFIRM")).performClick();
        // With the e-mail left empty, the alert names emergency contact 1 as a whole, not a single
        // field.
        assertEquals(sys.tr("NO_INPUT") + "\n\n" + sys.tr("EMERGENCY_CONTACT_NUMBER") + " 1", TestSupport.alert());
        assertNull(TestSupport.started(d));
    }

    // appInit through the launcher; its first-run language prompt is put aside.
    private static void startApp() {
        TestSupport.started(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * All three points share one name and position; only the type and the time differ.
     */
    private static SelectPointModel point(SelectPointType t, String time) {
        SelectPointModel p = new SelectPointModel();
        p.type = t;
        p.name = "Takaosanguchi";
        p.lat = 35.6325;
        p.lon = 139.27;
        p.dateTime = time;
        return p;
    }

    // Types into the first empty field with this hint (every D contact form repeats the hints).
    private static void fill(BasicActivity a, String hint, String text) {
        for (TextView t : TestSupport.texts(a.base)) {
            // Filled fields are skipped, so a second call with the same hint reaches the next
            // field with that hint; contentEquals is used because getHint returns a CharSequence.
            if (t instanceof EditText && t.getHint() != null && hint.contentEquals(t.getHint()) && t.length() == 0) {
                t.setText(text);
                return;
            }
        }
        // No empty field with that hint is left, so the test fails here.
        throw new AssertionError("no field " + hint);
    }
}
