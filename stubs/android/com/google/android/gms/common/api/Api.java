// Stand-in for Google Play services' Api (the real one needs the Google Play services app): a marker passed to addApi.
package com.google.android.gms.common.api;

public final class Api {
}
