// Part of the Google Play services location stand-in (the real one needs the Google Play services app): FusedLocationProviderApi on LocationManager's GPS provider.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class GpsLocationProvider implements FusedLocationProviderApi {
    // gms listener or callback -> the platform listener registered for it
    private final Map<Object, android.location.LocationListener> registered = new ConcurrentHashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        // Only the GPS provider's last fix is given here; the real fused API may draw on other
        // sources.
        return manager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    // Delivered on the calling thread's looper, as the platform call without a looper does.
    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener l = listener::onLocationChanged;
        registered.put(listener, l);
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.interval, request.smallestDisplacement, l);
    }

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationCallback callback, Looper looper) {
        // Each fix becomes a one-location LocationResult; the real API may batch several fixes
        // into one result.
        android.location.LocationListener l =
                loc -> callback.onLocationResult(LocationResult.create(Collections.singletonList(loc)));
        registered.put(callback, l);
        manager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.interval, request.smallestDisplacement, l, looper);
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        remove(client, listener);
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationCallback callback) {
        remove(client, callback);
    }

    private void remove(GoogleApiClient client, Object key) {
        android.location.LocationListener l = registered.remove(key);
        if (l != null) {
            manager(client).removeUpdates(l);
        }
    }
}
