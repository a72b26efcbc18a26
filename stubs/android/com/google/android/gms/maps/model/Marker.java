// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a shown marker.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {
    private LatLng position;
    private final BitmapDescriptor icon;
    private final List<Marker> owner;
    private final View view;

    // Stand-in internals: made by GoogleMap.addMarker.
    public Marker(MarkerOptions opts, List<Marker> owner, View view) {
        position = opts.position;
        icon = opts.icon;
        this.owner = owner;
        this.view = view;
    }

    // Stand-in internals: the renderer draws this image, its bottom centre at the position.
    public BitmapDescriptor getIcon() { return icon; }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }

    public void setPosition(LatLng p) { position = p; view.postInvalidate(); }
    public LatLng getPosition() { return position; }
}
