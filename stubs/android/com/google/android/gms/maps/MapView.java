// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): a view that
// draws its GoogleMap plainly (base colour, tiles, polylines, markers) and handles tap and one-finger pan.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
    private static final int BASE_COLOR = 0xfff2efe9;
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * These lifecycle calls do nothing here, while the real MapView needs each one forwarded from
     * its host.
     */
    public void onCreate(Bundle savedInstanceState) { }
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map.mapType != GoogleMap.MAP_TYPE_NONE) canvas.drawColor(BASE_COLOR);
        Projection p = map.getProjection();
        drawTiles(canvas, p);

        List<Polyline> lines = new ArrayList<>(map.polylines);
        Collections.sort(lines, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline l : lines) {
            Path path = new Path();
            for (LatLng q : l.getPoints()) {
                if (path.isEmpty()) path.moveTo(p.screenX(q), p.screenY(q));
                else path.lineTo(p.screenX(q), p.screenY(q));
            }
            paint.setColor(l.getColor());
            paint.setStrokeWidth(l.getWidth());
            canvas.drawPath(path, paint);
        }

        for (Marker m : map.markers) {
            Bitmap b = m.getIcon().getBitmap(getResources());
            float l = p.screenX(m.getPosition()) - 0.5f * b.getWidth(), t = p.screenY(m.getPosition()) - b.getHeight();
            canvas.drawBitmap(b, null, new RectF(l, t, l + b.getWidth(), t + b.getHeight()), null);
        }
    }

    // Tiles of the nearest whole zoom, each overlay in the order added, scaled to the camera's zoom.
    private void drawTiles(Canvas canvas, Projection p) {
        int z = Math.round(map.getCameraPosition().zoom);
        int n = 1 << z;
        double size = p.scale / n;
        double left = p.cx * p.scale - p.w / 2.0, top = p.cy * p.scale - p.h / 2.0;
        Paint tp = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (TileOverlay t : map.overlays) {
            for (int y = Math.max(0, (int) Math.floor(top / size)); y <= Math.min(n - 1, (int) Math.floor((top + p.h) / size)); y++) {
                for (int x = (int) Math.floor(left / size); x <= (int) Math.floor((left + p.w) / size); x++) {
                    Bitmap b = t.getTileBitmap(((x % n) + n) % n, y, z);
                    if (b == null) continue;
                    float l = (float) (x * size - left), tt = (float) (y * size - top);
                    canvas.drawBitmap(b, null, new RectF(l, tt, l + (float) size, tt + (float) size), tp);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // Only a tap and a one-finger pan are handled; the real map's pinch and double-tap zoom
        // are absent, and extra pointers go to the default branch.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) dragging = true;
                if (dragging) {
                    Projection p = map.getProjection();
                    map.setCamera(p.at(p.w / 2.0 + lastX - x, p.h / 2.0 + lastY - y), map.getCameraPosition().zoom);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) map.cameraIdle();
                else map.tap(x, y);
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }
}
