// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): tile image bytes.
package com.google.android.gms.maps.model;

public final class Tile {
    public final byte[] data;

    // The size is not kept: the decoded image has its own.
    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
