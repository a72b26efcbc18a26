// Stand-in for the Google Maps Android API (a renderer needing Google Play services, absent here): screen <-> lat/lng
// in Web Mercator, 256-px tiles, for one camera and view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    final double cx, cy;    // camera target in world units (0..1)
    final double scale;     // pixels per world unit
    final int w, h;

    Projection(CameraPosition camera, int w, int h) {
        cx = worldX(camera.target.longitude);
        cy = worldY(camera.target.latitude);
        scale = 256 * Math.pow(2, camera.zoom);
        this.w = w;
        this.h = h;
    }

    static double worldX(double lon) {
        return (lon + 180) / 360;
    }

    static double worldY(double lat) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    float screenX(LatLng p) {
        return (float) ((worldX(p.longitude) - cx) * scale + w / 2.0);
    }

    float screenY(LatLng p) {
        return (float) ((worldY(p.latitude) - cy) * scale + h / 2.0);
    }

    LatLng at(double px, double py) {
        return fromWorld(cx + (px - w / 2.0) / scale, cy + (py - h / 2.0) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(at(0, h), at(w, 0)));
    }
}
