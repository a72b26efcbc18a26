/*
 * Tests the GPS log history screen against the backend in BackendServer, with all state read
 * through the SystemController that TestSupport.fresh() returns. The main test logs in and taps
 * the one server log. It then checks the saved log and route files and opens the map, the
 * elevation graph and the route info from the map's buttons. Last, it deletes the entry in edit
 * mode. The helper logs in and makes one named backend call fail before the tap, and the last two
 * tests check what is left after a failed log download and after a route reply that is not JSON.
 */
package jp.co.selronix.compassapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.enums.MapAction;
import jp.co.selronix.compassapp.map.AltGraphActivity;
import jp.co.selronix.compassapp.map.MapActivity;
import jp.co.selronix.compassapp.map.NaviDetailActivity;
import jp.co.selronix.compassapp.other.GpsLogListActivity;
import jp.co.selronix.compassapp.stub.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: GPS route history: a server log listed, downloaded with its route, shown on the map, graph and route info; deleted. */
@RunWith(RobolectricTestRunner.class)
public class GpsLogListTest {

    @Test
    public void downloadOpenGraphRouteInfoDelete() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity main = TestSupport.login(sys);
        // The list activity reads gpsLogInfoList when it is built, so it is built only after the
        // login's fetch has filled it.
        TestSupport.waitFor(() -> sys.gpsLogInfoList.size() > 0);
        GpsLogListActivity a = Robolectric.buildActivity(GpsLogListActivity.class).setup().get();
        // The list is the second child of the activity's base layout, and this cast depends on
        // that order.
        ListView list = (ListView) a.base.getChildAt(1);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertNotNull(TestSupport.find(row, "高尾山／ハイキング"));
        assertNotNull(TestSupport.find(row, "2024/10/12 08:02"));

        // not on the phone yet: its log and planned route come from the server, then the map opens
        while (TestSupport.started(a) != null) ; // the home's language prompt
        list.performItemClick(row, 0, 0);
        // The tap starts nothing until the log and route have been downloaded, so the test waits
        // for an intent to appear; peeking leaves it in place for started to read.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent map = TestSupport.started(a);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(MapAction.gpsLog.getInt(), map.getIntExtra("mapAction", -1));
        // The file is named after the id of the log the tap selected, and the server's log gives
        // nine lines.
        File log = new File(main.getFilesDir(), "gpsLog/" + sys.selectedGpsLogInfo.id + ".txt");
        assertEquals(9, Files.readAllLines(log.toPath()).size());
        assertTrue(new File(main.getFilesDir(), "reportroute/1001_101.json").exists());

        // The map is built from the captured intent so that it receives the gpsLog mapAction
        // extra, and idling runs the work it posts.
        MapActivity m = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        ShadowLooper.idleMainLooper();
        View root = m.findViewById(R.id.layout_map);
        TestSupport.find(root, sys.tr("ELEVATION")).performClick();
        // started(m) returns the intent the elevation tap produced, so the graph opens as the app
        // would open it.
        AltGraphActivity g = Robolectric.buildActivity(AltGraphActivity.class, TestSupport.started(m)).setup().get();
        CombinedChart chart = null;
        // If no child is a CombinedChart, chart stays null and the next line throws a
        // NullPointerException.
        for (int i = 0; i < g.base.getChildCount(); i++) if (g.base.getChildAt(i) instanceof CombinedChart) chart = (CombinedChart) g.base.getChildAt(i);
        List<Entry> line = chart.getData().getLineData().getDataSetByIndex(0).getValues();
        assertEquals(9, line.size());
        for (int i = 0; i < line.size(); i++) {
            // Each point's y must equal the log's altitude, and its x label must be characters 11
            // to 16 of the datetime, e.g. "2024/10/12 08:02" gives "08:02".
            assertEquals(sys.gpsLogGraphList.get(i).alt, line.get(i).getY(), 0.01);
            assertEquals(sys.gpsLogGraphList.get(i).datetime.substring(11, 16),
                    chart.getXAxis().getValueFormatter().getFormattedValue(line.get(i).getX(), chart.getXAxis()));
        }
        // Besides the nine line entries, the chart holds a separate scatter set of three points.
        assertEquals(3, chart.getData().getScatterData().getDataSetByIndex(0).getValues().size());

        TestSupport.find(root, sys.tr("ROUTE_INFORMATION")).performClick();
        // The focus change is delivered before the route texts are searched.
        NaviDetailActivity n = Robolectric.buildActivity(NaviDetailActivity.class, TestSupport.started(m)).setup().windowFocusChanged(true).get();
        assertNotNull(TestSupport.find(n.base, sys.tr("MOUNTAIN_NAME") + "：高尾山"));
        assertNotNull(TestSupport.find(n.base, "総予定時間：約270分"));
        assertNotNull(TestSupport.find(n.base, "地点2まで：約150分"));

        // edit mode: delete the entry and its file
        TestSupport.find(a.base, sys.tr("EDIT")).performClick();
        // Idling lets the list redraw its rows, so the delete button is found in the updated row.
        ShadowLooper.idleMainLooper();
        View del = TestSupport.find(list.getChildAt(0), sys.tr("DELETE"));
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // Confirms the delete prompt, and the removal of both the row and the file is checked
        // right after.
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getCount());
        assertFalse(log.exists());
        // Reloading from storage shows that the deletion was persisted and did not just leave the
        // adapter.
        sys.loadGpsLogInfo();
        assertEquals(0, sys.gpsLogInfoList.size());
    }

    /** Logged in, taps the server's log (not on the phone yet) while the backend fails one call. */
    private static GpsLogListActivity tapWhileFailing(SystemController sys, String call, int status) throws Exception {
        TestSupport.login(sys);
        TestSupport.waitFor(() -> sys.gpsLogInfoList.size() > 0);
        GpsLogListActivity a = Robolectric.buildActivity(GpsLogListActivity.class).setup().get();
        while (TestSupport.started(a) != null) ; // the home's language prompt
        BackendServer.fail(call, status);
        ListView list = (ListView) a.base.getChildAt(1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        return a;
    }

    @Test
    public void logServerErrorIsNotKeptAsTheLog() throws Exception {
        SystemController sys = TestSupport.fresh();
        GpsLogListActivity a = tapWhileFailing(sys, "getlogdata.php", 500);
        // Even after a 500 from the log call an activity is still started, but no log file may be
        // left behind.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertNotNull(TestSupport.started(a));
        assertFalse(new File(a.getFilesDir(), "gpsLog/" + sys.selectedGpsLogInfo.id + ".txt").exists());
    }

    @Test
    public void routeReplyThatIsNotJsonClosesTheDialog() throws Exception {
        SystemController sys = TestSupport.fresh();
        // The route call gets a 200 status, so the failure lies in the body, which the test name
        // says is not JSON.
        tapWhileFailing(sys, "reportroute.php", 200);
        // getLatestDialog is the progress dialog shown for the download; if no dialog had been
        // shown this would throw a NullPointerException.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
