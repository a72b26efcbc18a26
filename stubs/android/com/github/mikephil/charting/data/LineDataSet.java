// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet implements ILineDataSet {
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) { super(values, label); }

    public void setLineWidth(float dp) { lineWidth = dp; }
    public float getLineWidth() { return lineWidth; }
    public void setDrawCircles(boolean enabled) { } // circles are not drawn here
    public void setDrawCircleHole(boolean enabled) { }
}
