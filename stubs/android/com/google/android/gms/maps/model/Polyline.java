// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a shown line.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in internals: the renderer reads the getters.
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;

    // Stand-in internals: made by GoogleMap.addPolyline.
    public Polyline(PolylineOptions o) {
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        zIndex = o.zIndex;
    }

    public List<LatLng> getPoints() { return points; }
    public int getColor() { return color; }
    public float getWidth() { return width; }
    public float getZIndex() { return zIndex; }
}
