/*
 * Callback contract for new location fixes and compass orientation values.
 */
package jp.co.selronix.compassapp.gps;

import android.location.Location;

public interface LocationUpdateListener {
    void locationUpdate(Location loc);
    void orientationUpdate(float orientation);
}
