// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): tile layer options.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    TileProvider provider;
    float zIndex;
    boolean fadeIn = true;
    float transparency;

    public TileOverlayOptions tileProvider(TileProvider provider) { this.provider = provider; return this; }
    public TileOverlayOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public TileOverlayOptions fadeIn(boolean fadeIn) { this.fadeIn = fadeIn; return this; }
    public TileOverlayOptions transparency(float transparency) { this.transparency = transparency; return this; }

    public TileProvider getTileProvider() { return provider; }
    public float getZIndex() { return zIndex; }
    public boolean getFadeIn() { return fadeIn; }
    public float getTransparency() { return transparency; }
}
