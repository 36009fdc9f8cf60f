/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** A line through the entries, a circle on each, in the set's colours. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void drawData(Canvas canvas, DataSet<? extends Entry> set, RectF plot, float max, float slot) {
        LineDataSet line = (LineDataSet) set;
        Path path = new Path();
        for (Entry entry : line.getYVals()) {
            float x = plot.left + slot * (entry.getXIndex() + 0.5f);
            float y = plot.bottom - plot.height() * entry.getVal() / max;
            if (path.isEmpty())
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        mPaint.setColor(line.getColor());
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        float radius = line.getCircleSize() * mDensity;
        for (Entry entry : line.getYVals()) {
            float x = plot.left + slot * (entry.getXIndex() + 0.5f);
            float y = plot.bottom - plot.height() * entry.getVal() / max;
            mPaint.setColor(line.getCircleColor());
            canvas.drawCircle(x, y, radius, mPaint);
            if (line.isDrawCircleHoleEnabled()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, radius / 2, mPaint);
            }
            drawValue(canvas, line, entry, x, y);
        }
    }
}
