// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.charts;

// Only the shape enum; the scatter points are drawn by CombinedChart.
public class ScatterChart {
    public enum ScatterShape { TRIANGLE }
}
