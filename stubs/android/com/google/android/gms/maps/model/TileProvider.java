// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a tile source.
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
