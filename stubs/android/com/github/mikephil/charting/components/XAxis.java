// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP }

    public void setPosition(XAxisPosition pos) { } // the chart draws x labels on top
}
