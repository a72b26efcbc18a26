/*
 * Drives the map screen through Robolectric, from a first run on the home screen to closing the
 * map. A fresh controller and MainActivity open MapActivity, and the test then feeds it a
 * simulated GPS fix, a tap, a point set through the controller, the hike buttons, a map-list
 * result and the close button, checking controller fields, markers, the camera and drawn pixels
 * after each step. The private helpers reach the live GoogleMap through the MapView's async
 * callback, read its marker list by reflection, and render the MapView to a bitmap to sample its
 * centre. Tile files must be written under the files directory before the map-list result switches
 * to local mode, and work posted to the main looper is idled before each assertion.
 */
package jp.co.selronix.compassapp.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.MapMode;
import jp.co.selronix.compassapp.gps.GpsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the map screen as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

    /** Job 9 and the back key while hiking: online map from home, position and label, terubouzu point, offline tiles, over-zoom. */
    @Test
    public void mapScreen() throws Exception {
        SystemController sys = TestSupport.fresh();
        Context app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so any permission check made during setup or by
        // the map already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TestSupport.started(home); // the first run's language screen
        TestSupport.find(home.base, sys.tr("MAP_START")).performClick();
        // The map is built from the very intent the home screen started on MAP_START, so it runs
        // with whatever extras the home screen put on it.
        MapActivity a = open(TestSupport.started(home));
        View root = a.findViewById(jp.co.selronix.compassapp.R.id.layout_map);
        GoogleMap map = map(a);
        // A fresh start opens in the online web mode and registers its MapView with the
        // controller.
        assertTrue(sys.mapView != null && sys.mapMode == MapMode.web);
        assertNotNull(TestSupport.find(root, sys.tr("ONLINE_ALL_OVER_JAPAN_MAP")));
        assertNotNull(TestSupport.find(root, sys.tr("HERE")));
        assertNotNull(TestSupport.first(root, ScaleCanvas.class));

        // The GPS service runs as Android runs it; a fix moves the marker and the camera, the label follows the settings.
        Robolectric.buildService(GpsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Idling lets the service finish any work it posted on start before the fix is simulated.
        ShadowLooper.idleMainLooper();
        // Altitude display is turned off before the fix so that the label check below can require
        // the altitude text to be absent.
        sys.settingShowHight = false;
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(35.6251);
        loc.setLongitude(139.2437);
        loc.setAccuracy(12);
        loc.setAltitude(599);
        loc.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands the fix to the listeners registered with it, which is
        // how it reaches the service and then the map.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        ShadowLooper.idleMainLooper();
        String label = labelText(root, sys.tr("LAT"));
        // An accuracy of 12 must show as "±12m", and the label itself is the failure message so a
        // mismatch shows the whole text.
        assertTrue(label, label.contains(sys.tr("LONG")) && label.contains("±12m") && !label.contains(sys.tr("ALTITUDE")));
        assertEquals(35.6251, map.getCameraPosition().target.latitude, 1e-6);
        // Only the position marker exists at this point; the terubouzu point below adds the
        // second.
        assertEquals(1, markers(map).size());

        // A touch stops the follow, HERE brings it back.
        TestSupport.tapMap(a, 10, 10);
        // Tapping the map at pixel (10, 10) clears the follow flag.
        assertFalse(sys.isUserPositionUpdate);
        TestSupport.find(root, sys.tr("HERE")).performClick();
        assertTrue(sys.isUserPositionUpdate);

        // The in-app browser's terubouzu hook shows the point on the open map.
        sys.openMapView(35.6268, 139.2496, 12);
        // at() prints the raw doubles, so the camera target must be exactly the coordinates passed
        // in.
        assertEquals("35.6268,139.2496", at(map.getCameraPosition().target));
        assertEquals(2, markers(map).size());
        assertEquals(12, sys.terubouzu_pid);

        // The back key is refused while hiking.
        TestSupport.find(root, sys.tr("START_HIKE")).performClick();
        // onKeyDown is called directly with a back key-down event, without going through the
        // activity's key dispatch.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        // The hike is finished here so that the map switch below runs outside the hiking state.
        TestSupport.find(root, sys.tr("HIKE_FINISHED")).performClick();

        // SWITCH_MAP -> the map list picks the downloaded map 1: its tiles show, and past zoom 15 too.
        int z13 = 0xff0000ff, z15 = 0xffff00ff;
        // Tiles for zoom 13 and 15 only; zoom 17 below has no files of its own.
        writeTiles(app, 13, z13);
        writeTiles(app, 15, z15);
        TestSupport.find(root, sys.tr("SWITCH_MAP")).performClick();
        Intent toList = TestSupport.started(a);
        assertEquals(MapListActivity.class.getName(), toList.getComponent().getClassName());
        // Hands back a result as the map list would after the user picks map 1: cmd "selectedMap"
        // with mapId 1.
        shadowOf(a).receiveResult(toList, Activity.RESULT_OK, new Intent().putExtra("cmd", "selectedMap").putExtra("mapId", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(MapMode.local, sys.mapMode);
        assertNotNull(TestSupport.find(root, sys.getAreaModel(1).name));
        // The centre pixel matching the zoom-13 fill shows that the local tiles, not online ones,
        // are drawn after the switch.
        assertEquals(z13, centrePixel(a));
        // At zoom 17 no tile file exists, so getting the zoom-15 colour shows that the zoom-15
        // tiles are scaled up past their zoom.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 17));
        assertEquals(z15, centrePixel(a));

        // The close button does what back does.
        findClose(root).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job 9: the terubouzu point given to MapActivity by extras. */
    @Test
    public void terubouzuPointFromExtras() throws Exception {
        SystemController sys = TestSupport.fresh();
        // MainActivity is set up first, while MapActivity below gets its intent straight from the
        // test rather than from the home screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        MapActivity a = open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("mapMode", MapMode.autoMode.getInt()).putExtra("terubouzu_lat", 35.6437)
                .putExtra("terubouzu_lon", 139.1853).putExtra("terubouzu_pid", 7));
        GoogleMap map = map(a);
        assertEquals("35.6437,139.1853", at(map.getCameraPosition().target));
        assertEquals("35.6437,139.1853", at(markers(map).get(0).getPosition()));
        // Opening on a given point leaves position following off.
        assertFalse(sys.isUserPositionUpdate);
    }

    /** Job 9: an empty zoom-15 tile file gives no tile past zoom 15. */
    @Test
    public void emptyTileOverZoom() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "map/001/15/3/4.png");
        assertTrue(f.getParentFile().mkdirs() && f.createNewFile());
        OverZoomTileProvider p = new OverZoomTileProvider();
        // The template is three levels above the file: .../15/3/4.png gives
        // .../map/001/{z}/{x}/{y}.png.
        p.setFilePath(f.getParentFile().getParentFile().getParent() + "/{z}/{x}/{y}.png");
        // Tile (6, 9) at zoom 16 halves to (3, 4) at zoom 15, the empty file made above, and an
        // empty file yields null.
        assertNull(p.getTile(6, 9, 16));
    }

    /**
     * setup() runs create, start and resume, and the idle runs work those callbacks posted before
     * the activity is used.
     */
    private static MapActivity open(Intent in) {
        MapActivity a = Robolectric.buildActivity(MapActivity.class, in).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * A one-element array carries the map out of the lambda; it stays null if the callback has not
     * run by the time the looper is idle.
     */
    private static GoogleMap map(Activity a) {
        GoogleMap[] m = new GoogleMap[1];
        TestSupport.first(a.getWindow().getDecorView(), MapView.class).getMapAsync(g -> m[0] = g);
        ShadowLooper.idleMainLooper();
        return m[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) throws Exception {
        // Reads a private field named markers from GoogleMap by reflection, since the test
        // inspects the list the map keeps.
        Field f = GoogleMap.class.getDeclaredField("markers");
        f.setAccessible(true);
        return (List<Marker>) f.get(map);
    }

    /**
     * Plain double-to-string concatenation, so 35.6268 and 139.2496 give "35.6268,139.2496" only
     * if the values are exactly those doubles.
     */
    private static String at(LatLng p) {
        return p.latitude + "," + p.longitude;
    }

    private static View findClose(View root) {
        // The close button is taken to be the first ImageButton in the screen's view tree.
        return TestSupport.first(root, android.widget.ImageButton.class);
    }

    private static String labelText(View root, String start) {
        // Returns the first label starting with the prefix, or an empty string, so a missing label
        // fails the contains checks rather than throwing.
        for (TextView t : TestSupport.texts(root)) if (t.getText().toString().startsWith(start)) return t.getText().toString();
        return "";
    }

    private static int centrePixel(Activity a) {
        MapView v = TestSupport.first(a.getWindow().getDecorView(), MapView.class);
        // The bitmap matches the MapView's laid-out size; createBitmap throws if either is zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Samples the pixel at integer half of width and height, where the camera target is drawn.
        return b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
    }

    // Solid tiles of one colour over map 1 (Mt. Takao) at zoom z, where the map list unzips them.
    private static void writeTiles(Context c, int z, int color) throws Exception {
        // n is the number of tiles per axis at zoom z, 8192 at zoom 13.
        int n = 1 << z;
        // Longitude maps linearly to a column: at zoom 13, 139.23 gives 7264.26 and 139.26 gives
        // 7264.94, so both truncate to column 7264.
        int x0 = (int) ((139.23 + 180) / 360 * n), x1 = (int) ((139.26 + 180) / 360 * n);
        // The northern latitude gives the smaller row because rows grow southward, so y0 is at
        // most y1 for the loop below.
        int y0 = tileY(35.635, n), y1 = tileY(35.615, n);
        Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // Every pixel of the 256×256 tile gets the same colour, so any sampled point shows which
        // zoom's tiles were drawn.
        b.eraseColor(color);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                File f = new File(c.getFilesDir(), "map/001/" + z + "/" + x + "/" + y + ".png");
                f.getParentFile().mkdirs();
                try (FileOutputStream o = new FileOutputStream(f)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, o);
                }
            }
        }
    }

    private static int tileY(double lat, int n) {
        // s is the sine of the latitude, the input of the Mercator row formula below.
        double s = Math.sin(Math.toRadians(lat));
        // Web Mercator row: ln((1+s)/(1-s))/(4π) is the projected latitude scaled to half a turn,
        // so latitude 0 gives 0.5·n, the middle row.
        return (int) ((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * n);
    }
}
