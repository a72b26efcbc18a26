// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a tile source.
package com.google.android.gms.maps.model;

// A null tile is no tile.
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
