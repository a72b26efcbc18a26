/*
 * Base class for the app's screens. onCreate removes the title bar, locks the screen to portrait,
 * colours the status bar green on API 21 and up, and sets a full-size white RelativeLayout, base,
 * as the content view, which subclasses fill with their own views. It also keeps the application,
 * the shared controller and this context in fields for subclasses. Alerts and toasts are posted
 * through a Handler, and sdCheck records the root of a secondary storage volume in the
 * controller's sdRoot.
 */
package jp.co.selronix.compassapp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.RelativeLayout;

import java.io.File;

import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.common.SystemController;

import timber.log.Timber;

public class BasicActivity extends AppCompatActivity {

    // Application
    protected AppApplication app;

    // Controller
    protected SystemController sys;

    // tmp
    public RelativeLayout base;

    /**
     * This activity itself, assigned in onCreate; the UI helpers use it as their context.
     */
    protected Context con;

    // message
    protected Handler handler = new Handler();

    /**
     * The handler field is built with the activity on the main thread, so everything posted to it
     * later runs on that thread.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which comes at the end of this
        // method; calling it later makes the framework throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // STATUS BERの色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Window.setStatusBarColor exists only from API 21, hence the version check.
            getWindow().setStatusBarColor(Conf.COL_GREEN);
        }


        // Context
        con = this;

        // Application
        app = (AppApplication) getApplication();

        // Controller
        sys = SystemController.getInstance();

        // template
        base = new RelativeLayout(con);
        base.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        base.setBackgroundColor(Color.WHITE);
        // base becomes the root view, so subclasses add their children to base and not to the
        // window.
        setContentView(base);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Timber.d(this.getClass().getSimpleName());

    }


    /**
     * Posting to the handler lets background threads call this; the dialog is then built on the
     * main thread.
     */
    public void showAlert(final String title, final String message) {
        handler.post(new Runnable() {
            public void run() {
                ComLib.showAlert(con, title, message);
            }
        });
    }

    public void toast(final String mes) {
        handler.post(new Runnable() {
            public void run() {
                ComLib.toast(con, mes);
            }
        });
    }


    /**
     * SDカードを取得する。内部なのか、外付けSDなのかも判別する。
     */
    public void sdCheck() {
        Timber.d("<=====");

        // Reset first, so sdRoot stays null when there is one volume or none, when the last entry
        // is null, or when any step throws.
        sys.sdRoot = null;
        try {
            // Returns one directory per storage volume, with the primary volume first and any
            // secondary volumes after it. An entry is null when its volume is not available.
            File[] list = getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS);

            if (list != null) {
                for (File f : list) {
                    if (f != null) {
                        Timber.d(">>>>" + f.getAbsolutePath());
                    }
                }

                if (list.length > 1) {
                    // 外部SD
                    if (list[list.length - 1] != null) {
                        String p = list[list.length - 1].getAbsolutePath();
                        // Keeps the path before "/Android/". For example,
                        // "/storage/ABCD-1234/Android/data/pkg/files/Download" gives
                        // "/storage/ABCD-1234". If there is no "/Android/", indexOf returns -1 and
                        // substring throws, which the catch below handles.
                        sys.sdRoot = p.substring(0, p.indexOf("/Android/"));
                    }
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Timber.d(">>>>>>" + sys.sdRoot);

    }


}
