// Stand-in for MPAndroidChart (not served by the registries): draws the slices in the data set's
// colours (swept in by the animation), a hole in the middle and each slice's value label.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Places each value at the middle of the ring, radius × (0.5 + hole/200), so a hole of 50 puts it
 * three quarters of the way out, with the entry label 1.2 text sizes lower; slices run clockwise
 * from 12 o'clock. Unlike MPAndroidChart, selection shift, outside value positions, the
 * transparent circle and centre text are not drawn, and the highlight only records the pie centre.
 */
public class PieChartRenderer extends DataRenderer {
    public interface DataProvider {
        PieData getPieData();

        float getHoleRadius();

        boolean isUsePercentValuesEnabled();

        boolean isDrawEntryLabelsEnabled();

        int getEntryLabelColor();

        float getTextSizePx(float dp);
    }

    private final DataProvider chart;
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(DataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
        holePaint.setColor(Color.WHITE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    private RectF circle() {
        float radius = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    public void drawData(Canvas canvas) {
        PieData data = chart.getPieData();
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        if (sum <= 0f) return;
        RectF box = circle();
        float radius = box.width() / 2f;
        float angle = 270f;
        float sweepTotal = 360f * mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = entry.getValue() / sum * sweepTotal;
            mRenderPaint.setColor(set.getColor(i));
            float gap = Math.min(set.getSliceSpace(), sweep / 2f);
            canvas.drawArc(box, angle + gap / 2f, sweep - gap, true, mRenderPaint);
            if (set.isDrawValuesEnabled()) {
                float middle = (float) Math.toRadians(angle + sweep / 2f);
                float at = radius * (0.5f + chart.getHoleRadius() / 200f);
                float value = chart.isUsePercentValuesEnabled() ? entry.getValue() / sum * 100f : entry.getValue();
                String text = data.getValueFormatter() != null
                        ? data.getValueFormatter().getFormattedValue(value, entry, 0, mViewPortHandler) : String.valueOf(value);
                mValuePaint.setColor(set.getValueTextColor());
                mValuePaint.setTextSize(chart.getTextSizePx(set.getValueTextSize()));
                canvas.drawText(text, box.centerX() + at * (float) Math.cos(middle), box.centerY() + at * (float) Math.sin(middle), mValuePaint);
                if (chart.isDrawEntryLabelsEnabled() && entry.getLabel() != null) {
                    mValuePaint.setColor(chart.getEntryLabelColor());
                    canvas.drawText(entry.getLabel(), box.centerX() + at * (float) Math.cos(middle),
                            box.centerY() + at * (float) Math.sin(middle) + mValuePaint.getTextSize() * 1.2f, mValuePaint);
                }
            }
            angle += sweep;
        }
        if (chart.getHoleRadius() > 0f) {
            canvas.drawCircle(box.centerX(), box.centerY(), radius * chart.getHoleRadius() / 100f, holePaint);
        }
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight highlight) {
        RectF box = circle();
        highlight.setDraw(box.centerX(), box.centerY());
    }
}
