// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a tile layer.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.List;

public final class TileOverlay {
    private final TileProvider provider;
    private final List<TileOverlay> owner;
    private final View view;

    // Stand-in internals: made by GoogleMap.addTileOverlay.
    public TileOverlay(TileOverlayOptions o, List<TileOverlay> owner, View view) {
        provider = o.provider;
        this.owner = owner;
        this.view = view;
    }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }

    // Stand-in internals: the renderer asks for tiles here, decoded anew at each draw (no tile cache).
    public Bitmap getTileBitmap(int x, int y, int zoom) {
        Tile t = provider == null ? null : provider.getTile(x, y, zoom);
        return t == null ? null : BitmapFactory.decodeByteArray(t.data, 0, t.data.length);
    }
}
