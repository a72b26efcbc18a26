// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): map-ready callback.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
