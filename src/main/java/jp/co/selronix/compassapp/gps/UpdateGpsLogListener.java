/*
 * Callbacks for a new GPS log point and two forced-stop signals.
 */
package jp.co.selronix.compassapp.gps;

import com.google.android.gms.maps.model.LatLng;

public interface UpdateGpsLogListener {
    void forcedTermination();
    void forcedFinish();
    void updateGpsLog(LatLng latlng);
}
