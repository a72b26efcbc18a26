/*
 * Tests push handling: each intent is delivered to a service only after the manifest is shown to
 * resolve its action to that class, the notification it posts is replayed into NotifyActivity, and
 * the WebActivity intent that follows is checked. tap expects exactly one notification and then
 * cancels all, so each delivery needs one tap before the next. The second test also delivers a
 * token refresh and polls the stub backend until it holds the saved token.
 */
package jp.co.selronix.compassapp.other;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.fcm.MyInstanceIdService;
import jp.co.selronix.compassapp.fcm.MyMessagingService;
import jp.co.selronix.compassapp.gcm.GcmIntentService;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: pushes become notifications that NotifyActivity routes; a token refresh is saved and sent. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void fcmAndGcmPushesOpenTheirPage() throws Exception {
        SystemController sys = TestSupport.fresh();
        Application app = RuntimeEnvironment.getApplication();
        String news = "https://www.app-site.example/news/1.html";
        // An Info push with a url gives openUrl equal to that url, with no wrapper.
        deliver(MyMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Trail closed").putExtra("type", "Info").putExtra("url", news));
        Intent web = tap();
        assertEquals(news, web.getStringExtra("openUrl"));
        // Tapped with no MainActivity alive: the page still opens and loads.
        WebActivity browser = Robolectric.buildActivity(WebActivity.class, web).setup().windowFocusChanged(true).get();
        assertEquals(news, shadowOf(browser.webView).getLastLoadedUrl());

        // A legacy GCM broadcast: the receiver starts GcmIntentService; a trail-service page opens through the login wrapper.
        String page = "https://www.trail-service.example/info.php?no=7";
        // The category is the app's package name, as the broadcast receiver expects.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "Snow on the ridge").putExtra("url", page));
        ShadowLooper.idleMainLooper();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), svc.getComponent().getClassName());
        // Robolectric only records started services, so the service is built and started by hand
        // with the recorded intent.
        Robolectric.buildService(GcmIntentService.class, svc).create().startCommand(0, 1);
        // The notification comes from background work, so the test polls for it.
        TestSupport.waitFor(() -> !notifications().isEmpty());
        // openUrl is a wrapper URL; the original page comes back from its url query parameter.
        assertEquals(page, Uri.parse(tap().getStringExtra("openUrl")).getQueryParameter("url"));
    }

    @Test
    public void loggedInEmergencyOpensAlertLogAndTokenRefreshIsSent() throws Exception {
        SystemController sys = TestSupport.fresh();
        TestSupport.login(sys);
        deliver(MyMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Bear sighted").putExtra("type", "Emergency"));
        // Logged in, an Emergency push with no url opens the message page for user 1001, both
        // inside url and as id.
        Uri open = Uri.parse(tap().getStringExtra("openUrl"));
        assertEquals("https://www.trail-service.example/pushmessage.php?id=1001", open.getQueryParameter("url"));
        assertEquals("1001", open.getQueryParameter("id"));

        deliver(MyInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"));
        String token = ComLib.load(RuntimeEnvironment.getApplication(), "devicetoken");
        // A length above one shows a real token was saved, not an empty or placeholder value.
        assertTrue(token.length() > 1);
        TestSupport.waitFor(() -> BackendServer.deviceTokens().contains(token));
        assertTrue(BackendServer.deviceTokens().contains(token));
    }

    /** Delivers an intent as Google Play services does: to the service the manifest declares for its action. */
    private static <T extends Service> void deliver(Class<T> c, Intent i) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app; resolveService returns null when nothing
        // matches, which fails the test at the next line.
        ResolveInfo r = app.getPackageManager().resolveService(i.setPackage(app.getPackageName()), 0);
        assertEquals(c.getName(), r.serviceInfo.name);
        // The service is started with the same intent that was resolved.
        Robolectric.buildService(c, i).create().startCommand(0, 1);
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the one notification shown and returns the WebActivity intent NotifyActivity started. */
    private static Intent tap() {
        // Exactly one notification must be showing; cancelling all afterwards keeps the next tap
        // from seeing this one.
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The shadow exposes the intent saved in the notification's PendingIntent, which is
        // replayed as a launch.
        Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
        // Only create runs, and NotifyActivity must finish there after starting WebActivity.
        NotifyActivity a = Robolectric.buildActivity(NotifyActivity.class, open).create().get();
        assertTrue(a.isFinishing());
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        return web;
    }
}
