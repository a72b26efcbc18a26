// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;

import java.util.List;

public class ScatterDataSet extends DataSet {
    private float shapeSize = 15f;

    public ScatterDataSet(List<Entry> values, String label) { super(values, label); }

    // In pixels here (the app passes a pixel size).
    public void setScatterShapeSize(float size) { shapeSize = size; }
    public float getScatterShapeSize() { return shapeSize; }
    public void setScatterShape(ScatterChart.ScatterShape s) { } // always a triangle here
}
