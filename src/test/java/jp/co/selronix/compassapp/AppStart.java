/*
 * Launches whichever activity the package manager resolves for this package's launcher intent,
 * after calling TestSupport.fresh(). It then lets the main looper run for about five seconds,
 * draws the window into a bitmap saved as target/start.png, and prints every shown, non-empty text
 * in the view tree.
 */
package jp.co.selronix.compassapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The app's start (README): launches the manifest's launcher activity as a phone would, with the
 * backend stand-in running, saves target/start.png and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.fresh();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so with no launcher activity in the manifest this throws
        // on the empty list.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        // The intent is given the resolved component, so the activity receives the same
        // main/launcher intent a home screen would send.
        Activity a = Robolectric.buildActivity(cls, launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // Fifty rounds of idling plus 100 ms sleeps give background work about five seconds to
        // post its results before the capture.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View v = a.getWindow().getDecorView();
        // The size is the decor view's laid-out size, and createBitmap rejects a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The path is relative to the working directory, so the target folder must already exist
        // or the stream cannot open.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("== " + cls.getName() + " (target/start.png)");
        for (TextView t : TestSupport.texts(v)) {
            if (t.isShown() && t.getText().length() > 0) System.out.println(t.getText());
        }
    }
}
