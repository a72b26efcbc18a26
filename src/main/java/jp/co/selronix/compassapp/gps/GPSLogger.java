package jp.co.selronix.compassapp.gps;

import android.location.Location;

import jp.co.selronix.compassapp.AppApplication;
import jp.co.selronix.compassapp.common.SystemController;

/**
 * Writes the GPS log of the hike in progress.
 */
public class GPSLogger implements LocationUpdateListener {

    private SystemController sys;
    private AppApplication app;

    public void setSys(SystemController sys) {
        this.sys = sys;
    }

    public void setApp(AppApplication app) {
        this.app = app;
    }

    public void startWritingGpsLog() {
    }

    public void stopWritingGpsLog() {
    }

    @Override
    public void locationUpdate(Location loc) {
    }

    @Override
    public void orientationUpdate(float orientation) {
    }
}
