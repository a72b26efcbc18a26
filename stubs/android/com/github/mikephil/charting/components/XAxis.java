// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP }

    private XAxisPosition position = XAxisPosition.TOP; // the chart draws x labels on top

    public void setPosition(XAxisPosition pos) { position = pos; }
}
