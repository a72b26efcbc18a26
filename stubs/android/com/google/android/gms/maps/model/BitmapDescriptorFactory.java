// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): marker images.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0, HUE_ORANGE = 30, HUE_YELLOW = 60, HUE_GREEN = 120, HUE_AZURE = 210;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
