// Stand-in for MPAndroidChart (not served by the registries): draws the x axis: labels at the
// values in mEntries, grid lines and the axis line.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws labels above the content for TOP and TOP_INSIDE and below otherwise, and draws the axis
 * line at the top only for TOP. Unlike MPAndroidChart, BOTH_SIDED draws at the bottom only, inside
 * positions draw outside, and label rotation is ignored.
 */
public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxisLabels(Canvas canvas, float textSizePx) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(textSizePx);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = top ? mViewPortHandler.contentTop() - textSizePx / 2 : mViewPortHandler.contentBottom() + textSizePx * 1.5f;
        for (int i = 0; i < mXAxis.mEntries.length; i++) {
            float[] pos = {mXAxis.mEntries[i], 0f};
            mTrans.pointValuesToPixel(pos);
            String label = mXAxis.getFormattedLabel(i);
            if (label != null && !label.isEmpty()) canvas.drawText(label, pos[0], y, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas canvas) {
        if (!mXAxis.isEnabled()) return;
        mGridPaint.setColor(mXAxis.getGridColor());
        if (mXAxis.isDrawGridLinesEnabled()) {
            for (float value : mXAxis.mEntries) {
                float[] pos = {value, 0f};
                mTrans.pointValuesToPixel(pos);
                canvas.drawLine(pos[0], mViewPortHandler.contentTop(), pos[0], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
            canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        }
    }
}
