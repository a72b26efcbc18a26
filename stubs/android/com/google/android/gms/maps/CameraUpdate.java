// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a camera change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;        // null keeps the target
    final float zoom;           // NaN with bounds
    final LatLngBounds bounds;  // non-null: fit these bounds
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
