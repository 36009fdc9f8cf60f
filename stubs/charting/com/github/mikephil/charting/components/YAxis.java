/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

/** A vertical axis: its labels go through the formatter, whole numbers by default. */
public class YAxis extends ComponentBase {
    private ValueFormatter mFormatter = null;

    public void setValueFormatter(ValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value) : Integer.toString(Math.round(value));
    }
}
