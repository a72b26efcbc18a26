// Stand-in for Google Play services' ConnectionResult (the real one needs the Google Play services app): type only.
package com.google.android.gms.common;

public class ConnectionResult {
}
