// Stand-in for Google Play services' LocationServices (the real one needs the Google Play services app): fused location backed by the GPS provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new GpsLocationProvider();

    private LocationServices() {
    }
}
