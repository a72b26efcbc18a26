// Stand-in for Google Play services' FusedLocationProviderApi (the real one needs the Google Play services app).
package com.google.android.gms.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationCallback callback, Looper looper);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationCallback callback);
}
