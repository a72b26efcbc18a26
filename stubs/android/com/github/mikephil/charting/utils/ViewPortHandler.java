// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.utils;

// Only passed to value formatters; the chart lays itself out.
public class ViewPortHandler {
}
