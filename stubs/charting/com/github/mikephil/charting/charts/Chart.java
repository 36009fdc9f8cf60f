/*
 * Stand-in for the chart library (com.github.mikephil.charting, v2 API), which no registry
 * reachable here serves: only the members that MeMovie calls, drawn with a plain Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Fills the room its parent gives it: the y axes with their labels, the x labels under the plot,
 * then the data set that the subclass draws, scaled so that the largest value reaches the top.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    private final Legend mLegend = new Legend();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * The description starts empty here, while the library's charts show a default description
     * until setDescription replaces it.
     */
    private String mDescription = "";
    private boolean mTouchEnabled = true;
    private T mData = null;
    protected final float mDensity;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(11 * mDensity);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Enabled touches go only to View's own handling here; the library's charts pass them to
        // their gesture listener for dragging and zooming.
        return mTouchEnabled && super.onTouchEvent(event);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Draws the set's entries in the plot, where a value of max reaches plot.top. */
    protected abstract void drawData(Canvas canvas, DataSet<? extends Entry> set, RectF plot, float max, float slot);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.DKGRAY);
        if (mData == null) {
            canvas.drawText("No chart data", 8 * mDensity, getHeight() / 2f, mPaint);
            return;
        }
        // Only the first data set is drawn here, whereas the library draws every data set that the
        // chart data holds.
        DataSet<? extends Entry> set = mData.getDataSetByIndex(0);
        List<String> xVals = mData.getXVals();
        float margin = 36 * mDensity;
        RectF plot = new RectF(mAxisLeft.isEnabled() ? margin : 8 * mDensity, 20 * mDensity,
                getWidth() - (mAxisRight.isEnabled() ? margin : 8 * mDensity), getHeight() - 24 * mDensity);
        int max = Math.max(1, (int) Math.ceil(set.getYMax()));
        int step = Math.max(1, (int) Math.ceil(max / 5f));
        max = (max + step - 1) / step * step;

        for (int v = 0; v <= max; v += step) {
            float y = plot.bottom - plot.height() * v / max;
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, y, plot.right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            if (mAxisLeft.isEnabled())
                canvas.drawText(mAxisLeft.getFormattedLabel(v), plot.left - 4 * mDensity, y + 4 * mDensity, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            if (mAxisRight.isEnabled())
                canvas.drawText(mAxisRight.getFormattedLabel(v), plot.right + 4 * mDensity, y + 4 * mDensity, mPaint);
        }

        int count = Math.max(1, xVals.size());
        float slot = plot.width() / count;
        float widest = 0;
        for (String label : xVals)
            widest = Math.max(widest, mPaint.measureText(label));
        int every = Math.max(1, (int) Math.ceil((widest + 6 * mDensity) / slot));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += every)
            canvas.drawText(xVals.get(i), plot.left + slot * (i + 0.5f), plot.bottom + 16 * mDensity, mPaint);

        drawData(canvas, set, plot, max, slot);

        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawText(mDescription, getWidth() - 4 * mDensity, getHeight() - 4 * mDensity, mPaint);
        if (mLegend.isEnabled()) {
            canvas.drawText(set.getLabel(), getWidth() - 20 * mDensity, 14 * mDensity, mPaint);
            mPaint.setColor(set.getColor());
            canvas.drawRect(getWidth() - 16 * mDensity, 5 * mDensity, getWidth() - 6 * mDensity, 15 * mDensity, mPaint);
        }
    }

    /** The value's label over its point, when the set draws its values. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry entry, float x, float y) {
        if (!set.isDrawValuesEnabled())
            return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(mAxisLeft.getFormattedLabel(entry.getVal()), x, y - 6 * mDensity, mPaint);
    }
}
