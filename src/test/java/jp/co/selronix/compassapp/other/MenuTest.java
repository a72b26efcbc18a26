/*
 * Drives the menu and the screens it opens on Robolectric, each test starting from a fresh
 * controller and a home activity and reaching the menu through the CONTENT button. Rows are
 * clicked by position on the menu's list view and either the started intent or the next activity
 * is checked. Settings are changed through their widgets and then read back by a second fresh
 * controller, so keeping them across starts is what gets tested. The language test walks spinner
 * positions and checks labels, area names and the sex list, and the last test narrows activity
 * resolution so its row falls back to the in-app screen.
 */
package jp.co.selronix.compassapp.other;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.TestSupport;
import jp.co.selronix.compassapp.common.SystemController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu and the screens it opens: rows (4), settings (5), language (6), other (7), MySOS (19). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Every test reaches the menu through this helper, clicking CONTENT on the given home screen
     * and taking the MenuActivity it starts.
     */
    private static MenuActivity menu(SystemController sys, MainActivity home) {
        TestSupport.find(home.base, sys.tr("CONTENT")).performClick();
        return TestSupport.next(home, MenuActivity.class);
    }

    /**
     * Logged out, rows 0, 1, 7 and 9 start nothing and draw their titles grey; logged in, each
     * row's started intent must contain the matching opens entry.
     */
    @Test
    public void rowsOpenTheirScreensAndLoginRowsAreInertLoggedOut() throws Exception {
        SystemController sys = TestSupport.fresh();
        MenuActivity menu = menu(sys, TestSupport.home());
        for (int row : new int[]{0, 1, 7, 9}) {
            menu.listView.performItemClick(null, row, 0);
            assertNull(TestSupport.started(menu));
            // The cell is built fresh from the adapter with no recycled view, so its colour
            // reflects the current login state.
            View cell = menu.listView.getAdapter().getView(row, null, menu.listView);
            assertEquals(Color.GRAY, ((TextView) cell.findViewById(R.id.menu_list_cell_title)).getCurrentTextColor());
        }

        // The menu is rebuilt from the home screen login returns, so the rows see the logged-in
        // state.
        menu = menu(sys, TestSupport.login(sys));
        String[] opens = {"terubouzuinfo.php", "reportmenu.php%3Fbox%3Dpresent2", "http://magazine.trail-service.example/",
                "GpsLogListActivity", "SettingActivity", "OtherActivity", null, "PointLogListActivity", "DohyoLogListActivity",
                "pushmessage.php%3Fid%3D1001", "LanguageActivity"};
        for (int row = 0; row < opens.length; row++) {
            if (opens[row] == null) continue; // MySOS: its own test
            menu.listView.performItemClick(null, row, 0);
            Intent in = TestSupport.started(menu);
            // An intent with no component is matched by its URL data; an explicit one by class
            // name plus openUrl, which concatenates as "null" when the extra is absent.
            String what = in.getComponent() == null ? in.getDataString() : in.getComponent().getClassName() + " " + in.getStringExtra("openUrl");
            assertTrue(what, what.contains(opens[row]));
        }
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        SystemController sys = TestSupport.fresh();
        MenuActivity menu = menu(sys, TestSupport.home());
        menu.listView.performItemClick(null, 4, 0);
        SettingActivity set = TestSupport.next(menu, SettingActivity.class);
        TestSupport.first(set.base, SeekBar.class).setProgress(3);
        assertEquals(sys.tr("INTERVAL") + "(2" + sys.tr("MIN") + ")", set.labLogDiv.getText().toString());
        List<Switch> sw = switches(set.base); // high precision, lat/lon, accuracy, altitude
        // Each switch is toggled once; since 307 finds only the first on afterwards, high
        // precision started off and the other three on.
        for (Switch s : sw) s.performClick();
        // The warning dialog appears when high precision is turned on.
        assertEquals("バッテリー消費量が増加します。\nご注意ください。", TestSupport.alert()); // high precision on

        ((View) TestSupport.find(set.base, sys.tr("BATTERY_SETTINGS")).getParent()).performClick();
        SettingBatteryActivity battery = TestSupport.next(set, SettingBatteryActivity.class);
        TestSupport.first(battery.base, Switch.class).performClick();
        TestSupport.first(battery.base, SeekBar.class).setProgress(5);
        assertEquals(sys.tr("REMAINING_BATTERY") + "(30%)", battery.labBatterySave.getText().toString());

        // The next start reads them back, and the screens show them.
        SystemController next = TestSupport.fresh();
        menu = menu(next, TestSupport.home());
        assertEquals(3, next.settingLogDiv);
        assertEquals(5, next.settingBatterySave);
        assertTrue(next.settingBatterySaveOn && next.settingHighPrecision);
        assertTrue(!next.settingShowLatLon && !next.settingShowAc && !next.settingShowHight);
        menu.listView.performItemClick(null, 4, 0);
        set = TestSupport.next(menu, SettingActivity.class);
        assertEquals(3, TestSupport.first(set.base, SeekBar.class).getProgress());
        sw = switches(set.base);
        // The switch order from switches() is high precision, lat/lon, accuracy, altitude, the
        // same order as before the restart.
        assertTrue(sw.get(0).isChecked() && !sw.get(1).isChecked() && !sw.get(2).isChecked() && !sw.get(3).isChecked());
    }

    private static List<Switch> switches(View base) {
        List<Switch> out = new ArrayList<>();
        // Switch is a TextView subclass, so the text views of the tree include the switches in
        // tree order.
        for (TextView t : TestSupport.texts(base)) if (t instanceof Switch) out.add((Switch) t);
        return out;
    }

    @Test
    public void languageChangesLabelsAndAreaNames() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity home = TestSupport.home();
        // Area names start in English, matching the initial language setting of 1 checked below.
        assertEquals("Mt. Takao", sys.getAreaModel(1).name);
        LanguageActivity lang = language(sys, home, 0);
        assertNotNull(TestSupport.find(lang.base, "言語"));
        // Picking a spinner position alone does not change the setting; only OK does.
        assertEquals(1, sys.languageSetting);

        TestSupport.find(lang.base, "OK").performClick();
        assertEquals(0, sys.languageSetting);
        // After OK, area names and area blocks come back in Japanese, not just the labels.
        assertEquals("高尾山", sys.getAreaModel(1).name);
        assertEquals("関東", sys.areaBlockList.get(1).name);
        assertNotNull(TestSupport.find(home.base, "ログイン"));
        assertTrue(lang.isFinishing());

        // Spinner positions 2, 3 and 4 map in order to these pairs; index 2 of the sex list is the
        // female entry.
        String[][] want = {{"콘텐츠", "여성"}, {"内容", "女性"}, {"內容", "女性"}}; // content button, plan form's female
        for (int i = 0; i < want.length; i++) {
            TestSupport.find(language(sys, home, 2 + i).base, "OK").performClick();
            assertNotNull(TestSupport.find(home.base, want[i][0]));
            assertEquals(want[i][1], sys.getSexList()[2]);
        }
    }

    /** Opens the language screen from the menu and picks the spinner's position. */
    private static LanguageActivity language(SystemController sys, MainActivity home, int position) {
        MenuActivity menu = menu(sys, home);
        // Row 10 of the menu is the language row.
        menu.listView.performItemClick(null, 10, 0);
        LanguageActivity lang = TestSupport.next(menu, LanguageActivity.class);
        TestSupport.first(lang.base, Spinner.class).setSelection(position);
        // Idling lets the spinner's selection callback run before OK is pressed.
        ShadowLooper.idleMainLooper();
        return lang;
    }

    @Test
    public void otherScreenRows() throws Exception {
        SystemController sys = TestSupport.fresh();
        MenuActivity menu = menu(sys, TestSupport.home());
        menu.listView.performItemClick(null, 5, 0);
        OtherActivity other = TestSupport.next(menu, OtherActivity.class);
        other.listView.performItemClick(null, 0, 0);
        // Row 0 starts a URL view whose lng follows the initial English setting.
        assertEquals("https://www.trail-service.example/tutorials.php?lng=en", TestSupport.started(other).getDataString());

        for (int lang : new int[]{1, 0}) {
            // The setting is set directly on the controller between clicks, so each terms page
            // follows the language at click time.
            sys.languageSetting = lang;
            other.listView.performItemClick(null, 1, 0);
            String terms = TestSupport.next(other, WebActivity.class).getIntent().getStringExtra("openUrl");
            assertEquals(lang == 0 ? "file:///android_asset/html/kiyaku.html" : "file:///android_asset/html/kiyaku_en.html", terms);
            // The asset prefix is stripped to open the same file through AssetManager and read it
            // as UTF-8.
            String page = new String(other.getAssets().open(terms.substring("file:///android_asset/".length())).readAllBytes(), "UTF-8");
            assertTrue(page.contains(lang == 0 ? "利用規約" : "Terms of use"));
        }
        other.listView.performItemClick(null, 2, 0);
        // The help URL carries lng=ja because the loop left languageSetting at 0.
        assertEquals("http://www.vendor-site.example/compass/help?lng=ja", TestSupport.started(other).getStringExtra("openUrl"));
        other.listView.performItemClick(null, 3, 0);
        assertEquals("Compass\nVersion 1.0", TestSupport.alert());
    }

    @Test
    public void mysosWithoutItsAppOpensTheInAppScreenAndStoreLinks() throws Exception {
        SystemController sys = TestSupport.fresh();
        MenuActivity menu = menu(sys, TestSupport.home());
        // With activity checking on, starting an intent no activity resolves fails, so the
        // external app is treated as absent and the in-app screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // only this app's activities resolve
        menu.listView.performItemClick(null, 6, 0);
        MySOSActivity mysos = TestSupport.next(menu, MySOSActivity.class);
        // Checking is turned off again so the store links below can start even though no store app
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        List<Button> links = new ArrayList<>();
        for (TextView t : TestSupport.texts(mysos.base)) if (t instanceof Button) links.add((Button) t);
        assertEquals(4, links.size());
        for (int i = 0; i < 4; i++) {
            links.get(i).performClick();
            Intent in = TestSupport.started(mysos);
            assertEquals(Intent.ACTION_VIEW, in.getAction());
            // Even-indexed buttons open the Android store page, odd ones the other store's page.
            assertTrue(in.getDataString().startsWith(i % 2 == 0 ? "https://play.google.com/store/apps/details?id=net.allm.mysos" : "https://itunes.apple.com/jp/app/mysos/"));
        }
    }
}
