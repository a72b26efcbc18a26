/*
 * Drives WebActivity under Robolectric through its shadow WebView: it opens the page given in the
 * openUrl extra and feeds page events to the WebViewClient by hand. It checks the stop, reload,
 * back and forward buttons against a two-page history built on the shadow. It then sorts URLs by
 * where they go: plain https stays in the WebView, the applaunch scheme becomes a MapActivity
 * intent started from the home activity, and tel, mailto and intent links become ACTION_VIEW
 * intents started from the browser. Last, it checks that an untrusted certificate is cancelled
 * even after the dialog's positive button.
 */
package jp.co.selronix.compassapp.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.map.MapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the in-app browser loads its URL, navigates, and hands its URL hooks on. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void browserLoadsNavigatesAndHandsHooksOn() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity home = TestSupport.home();
        String page1 = "https://www.trail-service.example/terubouzuinfo.php", page2 = "https://www.trail-service.example/terubouzulist.php";
        // The page in the openUrl extra must be the shadow's last loaded URL right after setup.
        WebActivity w = Robolectric.buildActivity(WebActivity.class, new Intent(home, WebActivity.class).putExtra("openUrl", page1))
                .setup().windowFocusChanged(true).get();
        ShadowWebView web = shadowOf(w.webView);
        WebViewClient client = web.getWebViewClient();
        assertEquals(page1, web.getLastLoadedUrl());

        // The test calls the client's callbacks itself to stand for page events; the favicon is
        // not needed, so it is null.
        client.onPageStarted(w.webView, page1, null);
        assertEquals(View.VISIBLE, w.btnStop.getVisibility());
        w.btnStop.performClick();
        // Two pushed entries make a back/forward list with page2 current, so back is possible and
        // forward is not.
        web.pushEntryToHistory(page1);
        web.pushEntryToHistory(page2);
        client.onPageFinished(w.webView, page2);
        assertEquals(View.GONE, w.btnStop.getVisibility());
        w.btnReload.performClick();
        // The shadow counts reload() calls, so one tap must give exactly one.
        assertEquals(1, web.getReloadInvocations());
        assertTrue(w.btnBack.isEnabled() && !w.btnForward.isEnabled());
        w.btnBack.performClick();
        // After goBack the finished event refreshes the buttons: page1 is now first, so only
        // forward is enabled.
        client.onPageFinished(w.webView, page1);
        assertEquals(page1, w.webView.getOriginalUrl());
        assertTrue(!w.btnBack.isEnabled() && w.btnForward.isEnabled());
        w.btnForward.performClick();
        // No finished event follows this tap, so only the URL is checked here, not the button
        // states.
        assertEquals(page2, w.webView.getOriginalUrl());

        // False means the WebView loads an ordinary https page itself, query string and all.
        assertFalse(client.shouldOverrideUrlLoading(w.webView, page2 + "?x=1"));
        // Each query value becomes an extra on the map intent: lat=35.6251 gives terubouzu_lat
        // 35.6251, and pid=7 gives terubouzu_pid 7.
        assertTrue(client.shouldOverrideUrlLoading(w.webView, "applaunch://terubouzu-mapopen/?lat=35.6251&lon=139.2437&pid=7"));
        // The map intent is expected from the home activity, not from the browser.
        Intent map = TestSupport.started(home);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(35.6251, map.getDoubleExtra("terubouzu_lat", 0), 1e-9);
        assertEquals(139.2437, map.getDoubleExtra("terubouzu_lon", 0), 1e-9);
        assertEquals(7, map.getIntExtra("terubouzu_pid", 0));

        // Each pair is the link and the data string the test expects on the ACTION_VIEW intent:
        // tel and mailto pass unchanged, but the intent URI gives only its urlscheme value plus
        // "://", dropping "open" and the package.
        String[][] out = {{"tel:0426610000", "tel:0426610000"}, {"mailto:info@example.com", "mailto:info@example.com"},
                {"intent://open#Intent;urlscheme=exampleapp;package=com.example.app;end", "exampleapp://"}};
        for (String[] o : out) {
            assertTrue(client.shouldOverrideUrlLoading(w.webView, o[0]));
            Intent in = TestSupport.started(w);
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            assertEquals(o[1], in.getDataString());
        }

        // a page whose certificate is not trusted is not opened, whichever button is tapped
        StringBuilder ssl = new StringBuilder();
        client.onReceivedSslError(w.webView, new SslErrorHandler() {
            @Override public void proceed() { ssl.append("proceed"); }
            @Override public void cancel() { ssl.append("cancel"); }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, page1));
        // Whichever button is pressed, the recorder must hold exactly one "cancel" and no
        // "proceed".
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cancel", ssl.toString());
    }
}
