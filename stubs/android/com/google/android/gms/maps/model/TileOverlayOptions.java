// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): tile layer options.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider provider;

    public TileOverlayOptions tileProvider(TileProvider provider) { this.provider = provider; return this; }
}
