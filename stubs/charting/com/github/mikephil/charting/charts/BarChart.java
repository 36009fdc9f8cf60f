/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** One bar an entry, in the set's colour. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas, DataSet<? extends Entry> set, RectF plot, float max, float slot) {
        for (Entry entry : set.getYVals()) {
            float left = plot.left + slot * (entry.getXIndex() + 0.1f);
            float top = plot.bottom - plot.height() * entry.getVal() / max;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            canvas.drawRect(left, top, left + slot * 0.8f, plot.bottom, mPaint);
            drawValue(canvas, set, entry, left + slot * 0.4f, top);
        }
    }
}
