// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): marker options.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { return this; } // no info windows here
    public MarkerOptions snippet(String snippet) { return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
}
