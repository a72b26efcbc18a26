// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a point.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        // Longitude is kept in [-180, 180).
        this.longitude = (longitude >= -180 && longitude < 180) ? longitude : ((longitude - 180) % 360 + 360) % 360 - 180;
    }
}
