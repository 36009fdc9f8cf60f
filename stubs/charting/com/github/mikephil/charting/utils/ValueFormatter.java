/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.utils;

/** Turns an axis value into its label. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
