// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom, null, 0); }
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) { return new CameraUpdate(null, Float.NaN, b, padding); }
}
