package jp.co.selronix.compassapp.common;

import android.util.Log;

import timber.log.Timber;

/**
 * Timber tree that writes every log through android.util.Log.
 */
public class ReleaseTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Log.println(priority, tag == null ? "compassapp" : tag, message);
    }
}
