// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a marker image.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    // Stand-in internals: the image to draw, a small pin of the hue (a filled circle on a short stem).
    public Bitmap getBitmap(Resources res) {
        if (bitmap == null) {
            float r = 8 * res.getDisplayMetrics().density;
            bitmap = Bitmap.createBitmap((int) (2 * r), (int) (3 * r), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.DKGRAY);
            p.setStrokeWidth(r / 3);
            c.drawLine(r, r, r, 3 * r, p);
            c.drawCircle(r, r, r, p);
            p.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
            c.drawCircle(r, r, r * 0.8f, p);
        }
        return bitmap;
    }
}
