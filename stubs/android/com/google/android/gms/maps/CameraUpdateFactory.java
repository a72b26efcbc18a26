// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): camera changes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng target) { return new CameraUpdate(target, Float.NaN, 0, null, 0); }
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom, 0, null, 0); }
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) { return new CameraUpdate(null, Float.NaN, 0, b, padding); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom, 0, null, 0); }
    public static CameraUpdate zoomBy(float amount) { return new CameraUpdate(null, Float.NaN, amount, null, 0); }
    public static CameraUpdate zoomIn() { return zoomBy(1); }
    public static CameraUpdate zoomOut() { return zoomBy(-1); }
}
