/*
 * Runs hike recording, the emergency screen, compass points and signposts through real screens,
 * with GPS fixes pushed via the shadow LocationManager. startHike opens the map from home, taps
 * START_HIKE and builds the GpsService the app asked for, keeping it in svc. fix delivers one
 * location and idles the main looper, so every effect of a fix is visible at once. hikeRecording
 * also replaces the controller and logger to act out a process restart of the sticky service. It
 * then uses sticky battery broadcasts to end the hike.
 */
package jp.co.selronix.compassapp.gps;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.selronix.compassapp.AppApplication;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.HikingStatu;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.model.navi.GpsLogInfoModel;
import jp.co.selronix.compassapp.other.DohyoActivity;
import jp.co.selronix.compassapp.other.DohyoLogListActivity;
import jp.co.selronix.compassapp.other.GpsLogListActivity;
import jp.co.selronix.compassapp.other.KinkyuActivity;
import jp.co.selronix.compassapp.other.NotifyActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11, 13, 15, 16: hike recording, the emergency screen, compass points and signposts. */
@RunWith(RobolectricTestRunner.class)
public class HikeTest {

    private static final double SUMMIT_LAT = 35.6251, SUMMIT_LON = 139.2437; // signpost T-01 and spot 11

    /**
     * Both hikes share one test, because the second depends on the settings and the map view of
     * the first.
     */
    @Test
    public void hikeRecording() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity home = TestSupport.login(sys);
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // Saved before the hike starts, so the logger picks up this interval.
        ComLib.save(app, "settingLogDiv", "1"); // 30 s
        View map = startHike(sys, home);
        // A foreground notification shows that the service went foreground for the hike.
        assertNotNull(shadowOf(svc.get()).getLastForegroundNotification());
        GpsLogInfoModel info = sys.gpsLogInfoList.get(sys.gpsLogInfoList.size() - 1);
        // The id is 1001, which the points test also uses as user_id, then the start date with
        // every non-digit removed, then _0.
        assertEquals("1001_" + sys.currentHiking.hikingStartDate.replaceAll("\\D", "") + "_0", info.id);
        ListView list = TestSupport.first(Robolectric.buildActivity(GpsLogListActivity.class).setup().get().base, ListView.class);
        assertEquals(2, list.getAdapter().getCount()); // the server's log and this one, at once

        long t0 = System.currentTimeMillis();
        // The altitudes 190, 220 and 260 feed the climb check below.
        fix(35.6323, 139.2700, 190, t0);
        fix(35.6310, 139.2650, 220, t0 + 12000); // within the 30 s interval: not written
        fix(35.6300, 139.2600, 260, t0 + 31000);
        File file = new File(app.getFilesDir(), "gpsLog/" + info.id + ".txt");
        List<String> lines = Files.readAllLines(file.toPath());
        // Only the fixes at t0 and t0+31 s were written.
        assertEquals(2, lines.size());
        // The line holds time, latitude and longitude to six decimals, altitude as a whole number,
        // and the provider.
        assertTrue(lines.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d,35\\.630000,139\\.260000,260,gps"));
        assertEquals(2, sys.gpsLogList.size());
        info = sys.gpsLogInfoList.get(sys.gpsLogInfoList.size() - 1);
        // 31 s is the gap between the two written fixes.
        assertEquals(31, info.totalWalkingTime);
        // 260 − 190 = 70 m of climb.
        assertEquals(70, info.cumulativeAltitude, 0.01);
        // From (35.6323, 139.2700) to (35.6300, 139.2600): about 255 m north-south and 905 m
        // east-west at this latitude, so roughly 940 m.
        assertTrue(info.totalWalkingDistance > 900 && info.totalWalkingDistance < 1000);
        TestSupport.find(map, sys.tr("HIKE_FINISHED")).performClick();
        fix(35.6290, 139.2550, 300, t0 + 62000);
        // A fix after HIKE_FINISHED adds no line.
        assertEquals(2, Files.readAllLines(file.toPath()).size());

        // A second hike; the process dies and Android restarts the sticky service with no MainActivity.
        ComLib.save(app, "settingBatterySaveOn", "YES");
        ComLib.save(app, "settingBatterySave", "3"); // stop below 20 %
        // Level 80 is above the stop level, so the second hike can run.
        battery(app, 80);
        Thread.sleep(1000); // a new start second: a new log id
        TestSupport.find(map, sys.tr("START_HIKE")).performClick();
        String id2 = sys.gpsLogInfoList.get(sys.gpsLogInfoList.size() - 1).id;
        int entries = sys.gpsLogInfoList.size();
        // Destroying the service and then replacing the controller, listeners and logger is how
        // the test stands for the dead process's lost memory.
        svc.destroy();
        sys = TestSupport.fresh();
        app.locationListeners.clear();
        app.gpsLogger = new GPSLogger();
        app.gpsLogger.setSys(sys);
        app.gpsLogger.setApp(app);
        // The service is built fresh and started with flags 0 and start id 1, without a
        // MainActivity.
        svc = Robolectric.buildService(GpsService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        fix(SUMMIT_LAT, SUMMIT_LON, 599, t0 + 100000);
        File file2 = new File(app.getFilesDir(), "gpsLog/" + id2 + ".txt");
        // A single line in the second log shows that the restarted service resumed the same hike.
        assertEquals(1, Files.readAllLines(file2.toPath()).size());
        // No new log entry was made on restart.
        assertEquals(entries, sys.gpsLogInfoList.size());

        // The map opened again; the battery stop ends the hike and its button at once.
        ActivityController<MapActivity> reopened = Robolectric.buildActivity(MapActivity.class).setup();
        map = reopened.get().findViewById(jp.co.selronix.compassapp.R.id.layout_map);
        assertNotNull(TestSupport.find(map, sys.tr("HIKE_FINISHED")));
        // Level 10 is below the stop level, so the next fix ends the hike.
        battery(app, 10);
        fix(35.6280, 139.2500, 340, t0 + 140000);
        // The fix that came in at low battery is not written.
        assertEquals(1, Files.readAllLines(file2.toPath()).size());
        assertEquals(HikingStatu.none, sys.currentHiking.status);
        assertNotNull(TestSupport.find(map, sys.tr("START_HIKE")));
        // The stop is also reported as a notification.
        assertNotNull(notification(app, "Route recording was stopped because the battery lowered."));
        reopened.pause(); // the map's own use of the GPS ends with it
        // Pausing the map must make the app stop the GPS service.
        assertNotNull(shadowOf(app).getNextStoppedService());
        svc.destroy();
        // Destroying the service takes it out of the foreground.
        assertTrue(shadowOf(svc.get()).isForegroundStopped());
    }

    @Test
    public void emergencyScreen() throws Exception {
        SystemController sys = TestSupport.fresh();
        Application app = RuntimeEnvironment.getApplication();
        // the location permission refused: the search ends, the screen is not blocked
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        KinkyuActivity refused = Robolectric.buildActivity(KinkyuActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(refused).getLastRequestedPermission();
        // Sends the refusal back as the system would after the user's answer.
        refused.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The latest dialog must already be closed, so the screen is usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.find(main.base, sys.tr("EMERGENCY_CALL")).performClick();
        // MainActivity can start other activities first, so the helper skips to the KinkyuActivity
        // intent.
        KinkyuActivity k = Robolectric.buildActivity(KinkyuActivity.class, started(main, KinkyuActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        fix(SUMMIT_LAT, SUMMIT_LON, 599, System.currentTimeMillis());
        // The address text arrives asynchronously after the summit fix, so the test polls for it.
        TestSupport.waitFor(() -> TestSupport.find(k.base, "東京都八王子市高尾町2177") != null);
        assertNotNull(TestSupport.find(k.base, "東京都八王子市高尾町2177"));
        // The longitude label is the translated LONG, a full-width colon, then ComLib.dmm2dms of
        // the longitude.
        assertNotNull(TestSupport.find(k.base, sys.tr("LONG") + "：" + ComLib.dmm2dms(SUMMIT_LON)));
        TestSupport.find(k.base, sys.tr("CALL_TO_POLICE")).performClick();
        assertEquals(Uri.parse("tel:110"), TestSupport.started(k).getData());
    }

    @Test
    public void pointsAtSpots() throws Exception {
        SystemController sys = TestSupport.fresh();
        startHike(sys, TestSupport.login(sys));
        // The event of the second spot in the list is marked as ended.
        sys.climbingPointSpotList.get(1).last = "2000-01-01"; // spot 12's event has ended
        long t0 = System.currentTimeMillis();
        fix(SUMMIT_LAT, SUMMIT_LON, 599, t0);
        // A visit to the spot with the ended event earns nothing.
        fix(35.6268, 139.2496, 500, t0 + 60000); // spot 12
        // A second visit to spot 11 on the same day adds no row.
        fix(SUMMIT_LAT, SUMMIT_LON, 599, t0 + 120000); // spot 11 again the same day
        String today = android.text.format.DateFormat.format("yyyy-MM-dd", t0).toString();
        assertEquals(1, DatabaseUtils.longForQuery(sys.dbHelper.db, "select count(*) from my_get_point", null));
        // The one row is spot 11: user 1001, event 1, 10 points, dated today, tozan_id 0.
        assertEquals(1, DatabaseUtils.longForQuery(sys.dbHelper.db,
                "select count(*) from my_get_point where user_id=1001 and point_id=11 and event_id=1 and point_val=10 and get_date=? and tozan_id=0",
                new String[]{today}));
        // uploaded: the send marker moves only when the server took new points
        TestSupport.waitFor(() -> today.equals(ComLib.load(RuntimeEnvironment.getApplication(), "mypoint_send_date")));
        assertEquals(today, ComLib.load(RuntimeEnvironment.getApplication(), "mypoint_send_date"));
    }

    @Test
    public void signposts() throws Exception {
        SystemController sys = TestSupport.fresh();
        startHike(sys, TestSupport.login(sys));
        long t0 = System.currentTimeMillis();
        fix(SUMMIT_LAT, SUMMIT_LON, 599, t0);
        fix(35.6300, 139.2600, 260, t0 + 60000);
        fix(SUMMIT_LAT, SUMMIT_LON, 599, t0 + 120000); // the same signpost again in this log
        // Passing the same signpost twice in one log is stored once.
        assertEquals(1, DatabaseUtils.longForQuery(sys.dbHelper.db, "select count(*) from my_passing_dohyo", null));

        Application app = RuntimeEnvironment.getApplication();
        Notification n = notification(app, "高尾山山頂");
        // The PendingIntent's saved intent is what a tap on the notification would deliver.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, tap).setup().get();
        Intent open = TestSupport.started(notify);
        assertEquals(DohyoActivity.class.getName(), open.getComponent().getClassName());
        // Window focus is delivered as well, as a screen that is really shown would get it.
        DohyoActivity d = Robolectric.buildActivity(DohyoActivity.class, open).setup().windowFocusChanged(true).get();
        assertNotNull(TestSupport.find(d.base, "■地点名：高尾山山頂"));
        // Index 1 skips the close button's image.
        ImageView photo = TestSupport.all(d.base, ImageView.class).get(1); // after the close button
        // An opaque alpha combined with the low 24 bits of the path's hashCode gives the colour
        // the test expects at every pixel.
        int served = 0xff000000 | ("img/dohyo_1.png".hashCode() & 0xffffff); // the backend's solid photo for T-01
        // The photo loads asynchronously, so the test polls the pixel at (32, 32).
        TestSupport.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(32, 32) == served);
        assertEquals(served, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(32, 32));

        // The passing log lists the single signpost passed.
        ListView list = TestSupport.first(Robolectric.buildActivity(DohyoLogListActivity.class).setup().get().base, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("高尾山山頂", ((TextView) list.getAdapter().getView(0, null, list).findViewById(jp.co.selronix.compassapp.R.id.list_cell_title)).getText());
    }

    /**
     * Replaced when the service is rebuilt, so later steps act on the current instance.
     */
    private ServiceController<GpsService> svc;

    // From home to the map, START_HIKE there, and the GPS service Android runs for it; returns the map's view.
    private View startHike(SystemController sys, MainActivity home) {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, so the map and the service can use GPS without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.find(home.base, sys.tr("MAP_START")).performClick();
        MapActivity a = Robolectric.buildActivity(MapActivity.class, started(home, MapActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        View map = a.findViewById(jp.co.selronix.compassapp.R.id.layout_map);
        TestSupport.find(map, sys.tr("START_HIKE")).performClick();
        // Robolectric only records started services, so the service is built from the intent the
        // app sent and then started by hand.
        svc = Robolectric.buildService(GpsService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        return map;
    }

    /**
     * Takes started intents in order, dropping those for other classes, until one names c.
     */
    private static Intent started(Activity a, Class<?> c) {
        Intent i = TestSupport.started(a);
        while (!c.getName().equals(i.getComponent().getClassName())) i = TestSupport.started(a);
        return i;
    }

    /**
     * Fix time in ms times 1,000,000 gives the elapsed nanoseconds, so both clocks on the fix
     * agree. Idling then runs the listeners' posted work before returning.
     */
    private static void fix(double lat, double lon, double alt, long t) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setTime(t);
        l.setElapsedRealtimeNanos(t * 1000000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /**
     * A sticky broadcast, so later reads still see this level. A scale of 100 makes level the
     * percentage, so 10 means 10 %.
     */
    private static void battery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Matches the notification's EXTRA_TEXT exactly, and returns null when none has it.
     */
    private static Notification notification(Application app, String text) {
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }
}
