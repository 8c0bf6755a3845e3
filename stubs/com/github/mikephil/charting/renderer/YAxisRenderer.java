// Stand-in for MPAndroidChart (not served by the registries): draws a y axis: labels at the values
// in mEntries beside the content, grid lines and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the axis line at the content's left or right edge, plus one grid line and label per
 * mEntries value; unlike MPAndroidChart, INSIDE_CHART labels and the zero line are not handled.
 */
public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    public void render(Canvas canvas, float textSizePx) {
        if (!mYAxis.isEnabled()) return;
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float x = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        mGridPaint.setColor(mYAxis.getGridColor());
        if (mYAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
        }
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextSize(textSizePx);
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < mYAxis.mEntries.length; i++) {
            float[] pos = {0f, mYAxis.mEntries[i]};
            mTrans.pointValuesToPixel(pos);
            if (mYAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mViewPortHandler.contentLeft(), pos[1], mViewPortHandler.contentRight(), pos[1], mGridPaint);
            }
            if (mYAxis.isDrawLabelsEnabled()) {
                canvas.drawText(mYAxis.getFormattedLabel(i), left ? x - textSizePx / 3 : x + textSizePx / 3,
                        pos[1] + textSizePx / 3, mAxisLabelPaint);
            }
        }
    }
}
