// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a camera.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    // Stand-in internals: GoogleMap makes its camera here (no tilt or bearing).
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
