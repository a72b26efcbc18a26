// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

public class ScatterData extends ChartData<ScatterDataSet> {
}
