// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

public class CombinedData {
    private LineData lineData;
    private ScatterData scatterData;

    public void setData(LineData d) { lineData = d; }
    public void setData(ScatterData d) { scatterData = d; }
    public LineData getLineData() { return lineData; }
    public ScatterData getScatterData() { return scatterData; }
}
