// Stand-in for Google Analytics' Tracker (a Google cloud service, not served here): type only.
package com.google.android.gms.analytics;

public class Tracker {
}
