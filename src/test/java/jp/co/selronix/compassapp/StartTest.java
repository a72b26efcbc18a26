/*
 * Covers the first start and the login under Robolectric. The first test runs with a Taiwanese
 * locale and checks that the manifest's AppApplication loaded the seed data. It then checks that
 * MainActivity launched the modal language picker and that the picker opens the tutorial address.
 * The second logs the seed user in and checks the lists filled from the backend.
 */
package jp.co.selronix.compassapp;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.other.LanguageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the app starts from its manifest, reads its base data and asks for a language on the first run. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * zh-rTW sets the device locale, which decides the starting language below.
     */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void firstStartShowsHomeAndAsksLanguage() throws Exception {
        // Robolectric builds the application class named in the manifest, so this proves the
        // manifest wiring.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        SystemController sys = TestSupport.fresh();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work MainActivity posted while starting, such as launching the language picker.
        ShadowLooper.idleMainLooper();

        assertEquals(3, sys.mapInfoList.size());
        assertEquals("Mt. Takao", sys.getAreaModel(1).name);
        assertEquals(2, sys.areaBlockList.get(1).areas.size());
        assertNotNull(sys.dbHelper);

        // Only the first started activity is checked: on a first run it must be the picker, opened
        // as a modal.
        Intent next = TestSupport.started(a);
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isModal", false));
        assertNotNull(TestSupport.find(a.base, sys.tr("LOGIN")));
        assertNotNull(TestSupport.find(a.base, sys.tr("EMERGENCY_CALL")));

        // A Taiwanese device starts in Traditional Chinese; the modal picker offers the tutorial.
        LanguageActivity lang = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        // The language setting of 4 follows from the zh-rTW locale, not from any choice made in
        // the picker.
        assertEquals(4, sys.languageSetting);
        assertNotNull(TestSupport.find(lang.base, "繁體中文"));
        // The alert's message is the two translated texts joined by a blank line.
        assertEquals(sys.tr("OPEN_IN_WEB_BROWSER") + "\n\n" + sys.tr("NOTE_APP_USE"), TestSupport.alert());
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.trail-service.example/tutorials.php", TestSupport.started(lang).getDataString());
    }

    /**
     * The counts come from the backend's seed data for the user logged in by TestSupport.login.
     */
    @Test
    public void loginFetchesTheUsersData() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity a = TestSupport.login(sys);
        assertEquals(2, sys.reportList.size());
        assertEquals(2, sys.climbingPointSpotList.size());
        assertEquals(2, sys.dohyoInfoList.size());
        assertTrue(sys.MAP_ZIP_URL.length() > 0);
        assertEquals(3, sys.zipInfoList.size());
        assertNotNull(TestSupport.find(a.base, sys.tr("COUPON")));
    }
}
