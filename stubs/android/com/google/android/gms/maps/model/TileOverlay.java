// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a tile layer
// that keeps its decoded tiles.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TileOverlay {
    private static final int CACHE_SIZE = 128;
    private final TileProvider provider;
    private final float zIndex;
    private final float transparency;
    private final List<TileOverlay> owner;
    private final View view;
    // Decoded tiles by "z/x/y", least recently used first; null stands for "no tile".
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> e) {
            return size() > CACHE_SIZE;
        }
    };

    // Stand-in internals: made by GoogleMap.addTileOverlay.
    public TileOverlay(TileOverlayOptions o, List<TileOverlay> owner, View view) {
        provider = o.provider;
        zIndex = o.zIndex;
        transparency = o.transparency;
        this.owner = owner;
        this.view = view;
    }

    public void remove() {
        owner.remove(this);
        view.postInvalidate();
    }

    public void clearTileCache() {
        cache.clear();
        view.postInvalidate();
    }

    public float getZIndex() { return zIndex; }
    public float getTransparency() { return transparency; }

    // Stand-in internals: the renderer asks for tiles here.
    public Bitmap getTileBitmap(int x, int y, int zoom) {
        String key = zoom + "/" + x + "/" + y;
        if (cache.containsKey(key)) return cache.get(key);
        Tile t = provider == null ? null : provider.getTile(x, y, zoom);
        Bitmap b = (t == null || t == TileProvider.NO_TILE || t.data == null)
                ? null : BitmapFactory.decodeByteArray(t.data, 0, t.data.length);
        cache.put(key, b);
        return b;
    }
}
