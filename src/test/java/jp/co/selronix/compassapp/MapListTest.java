/*
 * Drives the offline map list screen end to end against the backend, with a shadowed ContextImpl
 * that reports a second external files directory so the app sees SD card storage. The first test
 * resumes a half-written cached download of map 1. It then downloads again after the recorded size
 * is altered, moves the map to the SD card (failing once while a file blocks the target), deletes
 * it there, and checks that leaving returns map 999. The second test puts a complete cached zip in
 * place, so only the unzip runs: first with bytes that fail, then with a large zip cancelled
 * partway. Each test starts from TestSupport.fresh, so no controller or backend state carries
 * over.
 */
package jp.co.selronix.compassapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.map.MapListActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: offline map list against the backend stand-in, with a second (SD card) storage. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapListTest.SdCardContext.class)
public class MapListTest {

    /** Gives the app a second external files dir, as a phone with an SD card has. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCardContext extends ShadowContextImpl {
        /**
         * Index 0 keeps whatever directory Robolectric reports for the phone's storage. Index 1 is
         * a sibling tree under its parent, which the app treats as the SD card.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry already ends in the type folder, so only the second path appends
            // type itself.
            File p = super.getExternalFilesDirs(type)[0];
            return new File[]{p, new File(p.getParentFile(), "sdcard/Android/data/sd/files/" + type)};
        }
    }

    /**
     * The stages run in a fixed order, and each needs the map state the one before left. Each
     * stage builds a new activity because the previous one finished, or must be rebuilt to show
     * the changed record.
     */
    @Test
    public void downloadResumeUpdateMoveDelete() throws Exception {
        SystemController sys = TestSupport.fresh();
        MainActivity main = TestSupport.login(sys);
        // The zip is fetched straight over HTTP so its exact length is known to the test.
        byte[] zip = new OkHttpClient().newCall(new Request.Builder().url(sys.MAP_ZIP_URL + "001.zip").build()).execute().body().bytes();
        // This ties zipInfoList entry 1 to 001.zip, so the later size checks compare against the
        // real file.
        assertEquals(zip.length, sys.zipInfoList.get(1).size);
        // a partial download left from before
        File tmp = new File(main.getCacheDir(), "map/001.zip.tmp");
        tmp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            // Writes only the first half of the zip: a 10000-byte zip leaves 5000 bytes that the
            // app must continue from.
            out.write(Arrays.copyOf(zip, zip.length / 2));
        }
        String name = sys.getAreaModel(1).name;

        // setup() runs create, start and resume, so the list is laid out before any click.
        MapListActivity a = Robolectric.buildActivity(MapListActivity.class).setup().get();
        cell(a, name).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE); // download?
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE); // to the phone's storage (not the SD card)
        // The activity finishes by itself once the map is ready, handing the selection back.
        TestSupport.waitFor(a::isFinishing);
        // The zoom folder 15 under the internal files dir shows that the zip was unpacked to phone
        // storage.
        assertTrue(new File(main.getFilesDir(), "map/001/15").isDirectory());
        assertFalse(tmp.exists());
        // The record holds the full length, not the half that was already cached.
        assertEquals(zip.length, sys.getDownloadInfo(1).size);
        opened(a, 1);

        // a record of an older zip: flagged as updated, downloaded again
        sys.mapDownloadStatus.getJSONObject("1").put("size", 1234);
        // The new activity reads the altered record. Its size of 1234 no longer matches the zip
        // info, so the entry is labelled as updated.
        a = Robolectric.buildActivity(MapListActivity.class).setup().get();
        assertTrue(TestSupport.find(a.base, sys.tr("DOWNLOADED") + "(" + sys.tr("UPDATED") + ")") != null);
        cell(a, name).performClick();
        // Only one confirmation is answered here: this time no storage question comes before the
        // activity finishes.
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(a::isFinishing);
        assertEquals(zip.length, sys.getDownloadInfo(1).size);
        opened(a, 1);

        // move to the SD card (first with a file in the way there: the map stays), then delete it there
        a = Robolectric.buildActivity(MapListActivity.class).setup().get();
        // EDIT puts per-cell move and delete buttons in the list, which the later finds look up
        // inside the map's cell.
        TestSupport.find(a.base, sys.tr("EDIT")).performClick();
        File inWay = new File(sys.getSDDataPath(), "map/001");
        // Both calls must return true, so neither the folder nor the file may exist beforehand.
        // The plain file at map/001 then occupies the path the move needs for its directory.
        assertTrue(inWay.getParentFile().mkdirs() && inWay.createNewFile());
        TestSupport.find(cell(a, name), sys.tr("SDへ移動")).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        // The move runs in the background, so the test waits until the latest dialog's message
        // starts with the move prefix.
        TestSupport.waitFor(() -> String.valueOf(TestSupport.alert()).startsWith("移動"));
        assertEquals("移動できませんでした。", TestSupport.alert());
        // The failed move leaves the record on phone storage.
        assertFalse(sys.getDownloadInfo(1).isSDSave);
        assertTrue(inWay.delete());
        TestSupport.find(cell(a, name), sys.tr("SDへ移動")).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        File sd = new File(sys.getSDDataPath(), "map/001/15");
        // The flag is polled because the second move is also asynchronous.
        TestSupport.waitFor(() -> sys.getDownloadInfo(1).isSDSave);
        assertTrue(sd.isDirectory());
        // The whole internal map/001 tree is gone, so the map was moved, not copied.
        assertFalse(new File(main.getFilesDir(), "map/001").exists());
        TestSupport.find(cell(a, name), sys.tr("DELETE")).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE);
        // The record is cleared as soon as the delete is confirmed, while the files vanish later,
        // hence the wait below.
        assertFalse(sys.getDownloadInfo(1).isDownload);
        TestSupport.waitFor(() -> !sd.exists());
        assertFalse(sd.exists());
        // leaving after deleting the map in use falls back to the online map
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        opened(a, 999);
    }

    /** A whole download left in the cache is unzipped at once: a corrupt one is reported and removed, a cancelled unzip is not kept. */
    @Test
    public void corruptOrCancelledUnzip() throws Exception {
        // home() is enough here: it already waits for zipInfoList, which supplies the size used
        // below.
        SystemController sys = TestSupport.fresh();
        MainActivity main = TestSupport.home();
        File tmp = new File(main.getCacheDir(), "map/001.zip.tmp");
        tmp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(tmp)) { // as long as the zip, so the stand-in sends nothing more
            // Zero bytes of exactly the zip's length, so nothing is left to fetch and the unzip
            // meets data that is not a zip.
            out.write(new byte[(int) sys.zipInfoList.get(1).size]);
        }
        MapListActivity a = Robolectric.buildActivity(MapListActivity.class).setup().get();
        download(a, sys.getAreaModel(1).name);
        TestSupport.waitFor(() -> "解凍できませんでした。".equals(TestSupport.alert()));
        // The broken cache file is deleted, so a later attempt starts over.
        assertFalse(tmp.exists());
        // No progress dialog may be left on screen after the failure.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof ProgressDialog && d.isShowing());

        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(tmp))) { // a large map, cancelled while it unzips
            // The entry is 256 blocks of 1 MiB of zeros, 256 MiB in all. At the fastest level it
            // compresses to a small file, but unpacking still takes long enough to cancel partway.
            z.setLevel(1);
            z.putNextEntry(new ZipEntry("001/15/0/0.png"));
            for (int i = 0; i < 256; i++) z.write(new byte[1 << 20]);
        }
        download(a, sys.getAreaModel(1).name);
        // The output file appearing shows that the unzip is writing the entry, so the cancel lands
        // mid-unzip.
        TestSupport.waitFor(new File(main.getFilesDir(), "map/001/15/0/0.png")::exists);
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // getAllStackTraces lists only live threads, so this waits until no thread of a class
        // named UnzipThread is left.
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("UnzipThread")));
        assertFalse(sys.getDownloadInfo(1).isDownload);
        // Cancelling leaves the map not downloaded but keeps the list screen open.
        assertFalse(a.isFinishing());
    }

    /**
     * Answers the confirmation and then the storage choice, both with the positive button.
     */
    private static void download(Activity a, String name) {
        cell(a, name).performClick();
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE); // download?
        TestSupport.answer(DialogInterface.BUTTON_POSITIVE); // to the phone's storage
    }

    /**
     * Map names are TextViews inside each cell, so the label's parent is the clickable cell.
     */
    private static View cell(Activity a, String name) {
        return (View) TestSupport.find(((MapListActivity) a).base, name).getParent();
    }

    /**
     * The activity must hand back RESULT_OK with cmd selectedMap and the expected mapId. The extra
     * defaults to 0 when absent.
     */
    private static void opened(Activity a, int mapId) {
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("selectedMap", r.getStringExtra("cmd"));
        assertEquals(mapId, r.getIntExtra("mapId", 0));
    }
}
