/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.components;

/** The colour key drawn in the chart's top right corner while enabled. */
public class Legend extends ComponentBase {
}
