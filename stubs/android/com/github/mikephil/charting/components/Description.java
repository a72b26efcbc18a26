// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.components;

// The description text is not drawn here.
public class Description {
    public void setEnabled(boolean enabled) { }
}
