// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a shown line.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private List<LatLng> points;
    private int color;
    private float width;
    private final float zIndex;
    private final List<Polyline> owner;
    private final View view;

    // Stand-in internals: made by GoogleMap.addPolyline.
    public Polyline(PolylineOptions o, List<Polyline> owner, View view) {
        points = new ArrayList<>(o.points);
        color = o.color;
        width = o.width;
        zIndex = o.zIndex;
        this.owner = owner;
        this.view = view;
    }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }

    public void setPoints(List<LatLng> pts) { points = new ArrayList<>(pts); view.postInvalidate(); }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setColor(int c) { color = c; view.postInvalidate(); }
    public int getColor() { return color; }
    public void setWidth(float w) { width = w; view.postInvalidate(); }
    public float getWidth() { return width; }
    public float getZIndex() { return zIndex; }
}
