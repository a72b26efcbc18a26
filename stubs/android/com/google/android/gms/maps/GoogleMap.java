// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): the map's
// state (camera, layers, listeners); MapView draws it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1;
    private static final int MAX_ZOOM = 21;

    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }

    final MapView view;
    final List<TileOverlay> overlays = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private OnMapClickListener clickListener;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) { mapType = type; view.postInvalidate(); }
    public void setOnMapClickListener(OnMapClickListener l) { clickListener = l; }
    public void setOnCameraMoveListener(OnCameraMoveListener l) { moveListener = l; }
    public void setOnCameraIdleListener(OnCameraIdleListener l) { idleListener = l; }

    public TileOverlay addTileOverlay(TileOverlayOptions o) {
        TileOverlay t = new TileOverlay(o, overlays, view);
        overlays.add(t);
        view.postInvalidate();
        return t;
    }

    public Marker addMarker(MarkerOptions o) {
        Marker m = new Marker(o, markers, view);
        markers.add(m);
        view.postInvalidate();
        return m;
    }

    public Polyline addPolyline(PolylineOptions o) {
        Polyline p = new Polyline(o);
        polylines.add(p);
        view.postInvalidate();
        return p;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public Projection getProjection() {
        // Before layout, a 256-pixel square is assumed, so newLatLngBounds works then here,
        // whereas the real map throws for that call until the map has a size.
        return new Projection(camera, view.getWidth() > 0 ? view.getWidth() : 256, view.getHeight() > 0 ? view.getHeight() : 256);
    }

    public void moveCamera(CameraUpdate u) {
        if (u.bounds != null) {
            fitBounds(u.bounds, u.padding);
        } else {
            setCamera(u.target != null ? u.target : camera.target, u.zoom);
        }
        cameraIdle();
    }

    // No animation here: the camera jumps.
    public void animateCamera(CameraUpdate u) {
        moveCamera(u);
    }

    // Centres the bounds at the highest whole zoom at which they fit inside the padding.
    private void fitBounds(LatLngBounds b, int padding) {
        Projection p = getProjection();
        double x0 = Projection.worldX(b.southwest.longitude), x1 = Projection.worldX(b.northeast.longitude);
        if (x1 < x0) x1 += 1;
        double y0 = Projection.worldY(b.northeast.latitude), y1 = Projection.worldY(b.southwest.latitude);
        int z = 0;
        while (z + 1 <= MAX_ZOOM && (x1 - x0) * 256 * Math.pow(2, z + 1) <= p.w - 2 * padding
                && (y1 - y0) * 256 * Math.pow(2, z + 1) <= p.h - 2 * padding) z++;
        // The zoom stays whole here; the real map may pick a fractional zoom to fit the bounds
        // tightly.
        setCamera(Projection.fromWorld((x0 + x1) / 2, (y0 + y1) / 2), z);
    }

    void setCamera(LatLng target, float zoom) {
        camera = CameraPosition.fromLatLngZoom(target, Math.max(0, Math.min(MAX_ZOOM, zoom)));
        if (moveListener != null) moveListener.onCameraMove();
        view.postInvalidate();
    }

    void cameraIdle() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    // A tap goes to the map (markers take no taps here).
    void tap(float x, float y) {
        if (clickListener != null) clickListener.onMapClick(getProjection().at(x, y));
    }
}
