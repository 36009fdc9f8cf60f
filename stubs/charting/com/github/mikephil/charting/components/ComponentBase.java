/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.components;

/** A part of a chart that can be switched off. */
public abstract class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
