/*
 * Tests the home screen against the backend in BackendServer, with state read from the
 * SystemController that TestSupport.fresh() returns. The first test covers login refusals, a
 * logout blocked by a hike in progress, and a confirmed logout. The second taps a report page and
 * its map button. The third opens a share link, the plan's confirm and join pages, and checks that
 * finishing the join web page closes the shared plan when it resumes.
 */
package jp.co.selronix.compassapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.navi.CurrentHikingModel;
import jp.co.selronix.compassapp.other.KyoyuActivity;
import jp.co.selronix.compassapp.other.MenuActivity;
import jp.co.selronix.compassapp.other.WebActivity;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home screen jobs: login refusals and logout (2), the report pager (3), a share link (14). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void loginRefusalsAndLogoutFromTheMenu() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity a = TestSupport.home();
        // Logging in with nothing typed is refused at once with the NO_INPUT alert, without a
        // server call.
        TestSupport.find(a.base, sys.tr("LOGIN")).performClick();
        assertEquals(sys.tr("NO_INPUT"), TestSupport.alert());

        TestSupport.submitLogin(a, "hiker@example.com", "wrong");
        // A wrong password is rejected by the server asynchronously, so the test waits for the
        // alert text.
        TestSupport.waitFor(() -> sys.tr("CANT_AUTHENTICATE").equals(TestSupport.alert()));
        assertEquals(sys.tr("CANT_AUTHENTICATE"), TestSupport.alert());
        assertFalse(sys.userInfo.isLogin);

        MainActivity home = TestSupport.login(sys);
        TestSupport.find(home.base, sys.tr("CONTENT")).performClick();
        MenuActivity menu = TestSupport.next(home, MenuActivity.class);
        ListView rows = TestSupport.first(menu.base, ListView.class);
        // A hike with status hiking is planted before the tap, because logout is checked against
        // sys.currentHiking.
        sys.currentHiking = new CurrentHikingModel();
        sys.currentHiking.status = HikingStatu.hiking;
        // Position 11 is the logout row, so this depends on the menu's row order.
        rows.performItemClick(null, 11, 0);
        assertEquals("登山中のためログアウトできません", TestSupport.alert());
        assertTrue(sys.userInfo.isLogin);

        sys.currentHiking.status = HikingStatu.none;
        rows.performItemClick(null, 11, 0);
        // With no hike the tap only asks first; the positive answer logs out, stores "NO" under
        // isLogin and brings the login button back on home.
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(sys.userInfo.isLogin);
        assertEquals("NO", ComLib.load(menu, "isLogin"));
        assertNotNull(TestSupport.find(home.base, sys.tr("LOGIN")));
    }

    @Test
    public void reportTapOpensItsCompanionPageAndMap() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity a = TestSupport.login(sys);
        // A page's text is the mountain, the purpose and the time range joined by newlines, and
        // its clickable view is the parent.
        TextView page = TestSupport.find(a.base, "高尾山\n" + sys.tr("PURPOSE") + "：ハイキング\n2024-10-12 08:00 - 2024-10-12 14:00");
        ((View) page.getParent()).performClick();
        Intent web = TestSupport.started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The companion URL is URL-encoded as a parameter, and the user id and the session token
        // follow it.
        assertTrue(web.getStringExtra("openUrl").endsWith(ComLib.urlenc("https://compass.example/companion.php?report=101")
                + "&id=1001&token=" + sys.userInfo.sessionKey));

        TestSupport.find((View) page.getParent(), sys.tr("MAP_START")).performClick();
        Intent map = TestSupport.started(a);
        assertEquals(101, map.getIntExtra("reportId", 0));
        // Building the map with the reportId extra loads report 101 with its three details into
        // sys.reportPreview.
        Robolectric.buildActivity(MapActivity.class, map).setup();
        assertEquals(101, sys.reportPreview.id);
        assertEquals(3, sys.reportPreview.details.size());
    }

    @Test
    public void shareLinkShowsThePlanAndJoinsIt() throws Exception {
        SystemController sys = TestSupport.fresh();
        // Marks the language as already chosen, so the first intent started by home is the share
        // screen and not the language prompt the other tests drain.
        ComLib.save(RuntimeEnvironment.getApplication(), "isLanguageSelect", "YES");
        // The link carries the report, the hash that BackendServer.shareHash gives for it and the
        // leader id, which the confirm URL must echo.
        Uri link = Uri.parse("applaunch://kyoyu?report=101&hash=" + BackendServer.shareHash(101) + "&leader=1001");
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        ShadowLooper.idleMainLooper();
        Intent in = TestSupport.started(a);
        assertEquals(KyoyuActivity.class.getName(), in.getComponent().getClassName());

        // The controller is kept so the share screen can be paused and resumed around the join
        // page.
        ActivityController<KyoyuActivity> kc = Robolectric.buildActivity(KyoyuActivity.class, in).setup();
        KyoyuActivity k = kc.get();
        TestSupport.waitFor(() -> TestSupport.find(k.base, "高尾山 [ハイキング]") != null);
        assertNotNull(TestSupport.find(k.base, "日時 2024-10-12 08:00〜2024-10-12 14:00"));

        TestSupport.find(k.base, "確認").performClick();
        String confirm = TestSupport.started(k).getStringExtra("openUrl");
        assertTrue(confirm.contains(ComLib.urlenc("confirmcompanion.php?report=101&hash=" + BackendServer.shareHash(101) + "&leader=1001")));

        // Join: the companion page's completion sets the flag that closes the shared plan on return.
        TestSupport.find(k.base, "同期").performClick();
        Intent join = TestSupport.started(k);
        assertTrue(join.getStringExtra("openUrl").contains(ComLib.urlenc("duplicatecompanion.php?report=101")));
        // The share screen is paused before the web page is shown, as happens on a real switch, so
        // resume() below runs its return check.
        kc.pause();
        ActivityController<WebActivity> wc = Robolectric.buildActivity(WebActivity.class, join).setup();
        wc.windowFocusChanged(true);
        WebView wv = TestSupport.first(wc.get().base, WebView.class);
        // The completion URL is not overridden, so it loads normally, but seeing it sets
        // isDuplicateCompanionComplete.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.trail-plan.example/duplicateleadercomplete.php?report=101"));
        assertTrue(sys.isDuplicateCompanionComplete);
        wc.pause().stop().destroy();
        // On resume the share screen sees the flag and finishes itself.
        kc.resume();
        assertTrue(k.isFinishing());
    }
}
