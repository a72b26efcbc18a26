// Stand-in for Google Play services' LocationCallback (the real API needs the Google Play services app).
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
