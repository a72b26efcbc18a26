// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a shown marker.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private final MarkerOptions o = new MarkerOptions();
    private final List<Marker> owner;
    private final View view;
    private Object tag;
    private boolean infoShown;

    // Stand-in internals: made by GoogleMap.addMarker.
    public Marker(MarkerOptions opts, List<Marker> owner, View view) {
        o.position(opts.position).title(opts.title).snippet(opts.snippet).icon(opts.icon).anchor(opts.anchorU, opts.anchorV);
        this.owner = owner;
        this.view = view;
    }

    // Stand-in internals: the renderer reads the marker's current state here.
    public MarkerOptions getOptions() { return o; }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }

    public void setPosition(LatLng p) { o.position = p; view.postInvalidate(); }
    public LatLng getPosition() { return o.position; }
    public void setTitle(String t) { o.title = t; view.postInvalidate(); }
    public String getTitle() { return o.title; }
    public void setSnippet(String s) { o.snippet = s; view.postInvalidate(); }
    public String getSnippet() { return o.snippet; }
    public void setIcon(BitmapDescriptor icon) { o.icon = icon; view.postInvalidate(); }
    public void setAnchor(float u, float v) { o.anchor(u, v); view.postInvalidate(); }
    public void setTag(Object tag) { this.tag = tag; }
    public Object getTag() { return tag; }

    // One info window (title and snippet) at a time, as on the real map.
    public void showInfoWindow() {
        for (Marker m : owner) m.infoShown = false;
        infoShown = true;
        view.postInvalidate();
    }

    public void hideInfoWindow() { infoShown = false; view.postInvalidate(); }
    public boolean isInfoWindowShown() { return infoShown; }
}
