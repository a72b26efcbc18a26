// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0, HUE_ORANGE = 30, HUE_YELLOW = 60, HUE_GREEN = 120, HUE_CYAN = 180,
            HUE_AZURE = 210, HUE_BLUE = 240, HUE_VIOLET = 270, HUE_MAGENTA = 300, HUE_ROSE = 330;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, 0, hue);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0, HUE_RED);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId, HUE_RED);
    }
}
