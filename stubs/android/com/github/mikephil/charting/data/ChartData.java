// Stand-in for MPAndroidChart (not served here): holds data, draws plainly, tap selects the nearest entry.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet> {
    private final List<T> sets = new ArrayList<>();

    public void addDataSet(T d) { sets.add(d); }
    public T getDataSetByIndex(int index) { return sets.get(index); }
    public List<T> getDataSets() { return sets; }
}
