// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): the shown area.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    // Stand-in internals: made by Projection.getVisibleRegion (no tilt here, so the bounds are the whole region).
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
