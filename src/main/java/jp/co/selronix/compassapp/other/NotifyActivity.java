/*
 * Receives notification taps and routes them from the intent extras, showing no layout of its own,
 * then finishes. The "dohyo" command opens the detail screen for a known signpost id. The
 * "remote_push" command opens the login-bound message page for Emergency pushes when logged in,
 * and otherwise opens any given URL in a modal web view. The remaining lifecycle overrides only
 * call through and log.
 */
package jp.co.selronix.compassapp.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.SystemController;
import jp.co.selronix.compassapp.model.other.DohyoInfoModel;

import timber.log.Timber;

/**
 * Extends Activity directly rather than BasicActivity, so it takes the SystemController singleton
 * itself instead of using an inherited sys.
 */
public class NotifyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.d("<====");

        // When sys.main is null, user info is loaded here, because the remote_push branch reads
        // sys.userInfo.isLogin and userId, and the signposts for the dohyo branch.
        SystemController sys = SystemController.getInstance();
        if (sys.main == null) {
            Timber.d(">>> MainActivity Null");
            sys.loadUserInfo();
            sys.loadDohyoInfo();
        } else {
            Timber.d(">>> MainActivity !!!!!!!!");
        }

        Intent intent = getIntent();
        String cmd = intent.getStringExtra("cmd");
        String dohyoId = intent.getStringExtra("dohyoId");

        // The id must be found in sys.dohyoInfoList; an unknown or missing id opens nothing and
        // the activity just finishes.
        if(cmd != null && cmd.equals("dohyo")) {
            if(dohyoId != null) {
                DohyoInfoModel dohyoInfo = sys.dohyoInfoList.get(dohyoId);
                if(dohyoInfo != null) {
                    Intent i = new Intent(this, DohyoActivity.class);
                    i.putExtra("dohyoId", dohyoId);
                    startActivity(i);
                    overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
                }
            }
        } else if(cmd != null && cmd.equals("remote_push")) {
            String type = intent.getStringExtra("type");

            // Emergency pushes go to the message page of the signed-in user. When logged out, this
            // falls through to the generic url handling below.
            if(type != null && type.equals("Emergency") && sys.userInfo.isLogin) {
                Intent i = new Intent(this, WebActivity.class);
                i.putExtra("isModal", false);
                i.putExtra("openUrl", sys.urlWithLogin("https://www.trail-service.example/pushmessage.php?id=" + sys.userInfo.userId));
                startActivity(i);
                overridePendingTransition(R.anim.open_target_anim, R.anim.open_hide_anim);
                // It returns right after finishing so the url branch below cannot open a second
                // web view for the same push.
                finish();
                return;
            }

            String url = intent.getStringExtra("url");
            // A null or empty url opens nothing; the non-emergency push then only finishes this
            // activity.
            if(url != null && url.length() > 0) {
                Intent i = new Intent(this, WebActivity.class);
                i.putExtra("isModal", true);
                i.putExtra("openUrl", pushOpenUrl(sys, url));
                startActivity(i);
                overridePendingTransition(R.anim.vertical_open_target_anim, R.anim.vertical_open_hide_anim);
            }
        }


        // Reached on every path except the Emergency branch, so this activity never stays on
        // screen after routing.
        finish();
    }

    /**
     * Adds login data only for the service's own host over https, and returns any other URL
     * unchanged. For example, the same host over plain http fails the scheme check and is opened
     * without login data.
     */
    private static String pushOpenUrl(SystemController sys, String url) {
        Uri uri = Uri.parse(url);
        if ("https".equalsIgnoreCase(uri.getScheme())
                && "www.trail-service.example".equalsIgnoreCase(uri.getHost())) {
            return sys.urlWithLogin(url);
        }
        return url;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // From here on, each override calls its superclass method and logs the step, except
        // onUserLeaveHint, which only logs.
        super.onWindowFocusChanged(hasFocus);
        Timber.d("<====");
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Timber.d("<====");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("<====");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("<====");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("<====");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Timber.d("<====");
    }
    @Override
    protected void onPostResume(){
        super.onPostResume();
        Timber.d("<====");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("<====");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Timber.d("<====");
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent means getIntent returns it later; routing runs only in onCreate,
        // so a new intent is not routed here.
        setIntent(intent);
        Timber.d("<====");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Timber.d("<====");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.d("<====");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Timber.d("<====");
    }

    @Override
    public void onUserLeaveHint() {
        Timber.d("<====");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the vertical close animation; other keys get the default handling.
        switch( keyCode ){
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
