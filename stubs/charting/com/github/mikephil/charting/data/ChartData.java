/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The x labels and the one data set that a chart shows. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> mXVals;
    private final T mDataSet;

    public ChartData(List<String> xVals, T dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public T getDataSetByIndex(int index) {
        return index == 0 ? mDataSet : null;
    }
}
