// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.List;

// Entries and the style shared by line and scatter sets. The label (a legend) is not drawn.
public abstract class DataSet {
    private final List<Entry> values;
    private int color = Color.rgb(140, 234, 255), valueTextColor = Color.BLACK, highLightColor = Color.rgb(255, 187, 115);
    private float valueTextSize = 17f;
    private boolean drawValues = true;
    private IValueFormatter valueFormatter;

    DataSet(List<Entry> values, String label) { this.values = values; }

    public List<Entry> getValues() { return values; }
    public int getEntryIndex(Entry e) { return values.indexOf(e); }
    public void setColor(int c) { color = c; }
    public int getColor() { return color; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueTextColor(int c) { valueTextColor = c; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextSize(float dp) { valueTextSize = dp; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueFormatter(IValueFormatter f) { valueFormatter = f; }
    public IValueFormatter getValueFormatter() { return valueFormatter; }
    public void setHighLightColor(int c) { highLightColor = c; }
    public int getHighLightColor() { return highLightColor; }
    public void setAxisDependency(YAxis.AxisDependency d) { } // one y scale here
}
