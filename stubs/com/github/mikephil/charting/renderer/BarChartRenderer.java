// Stand-in for MPAndroidChart (not served by the registries): draws bars, stacked segments in the
// data set's colours one after another, grown by the animation's y phase.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stacks each entry's segments from zero by the running total, so a negative value is drawn back
 * over the earlier segment rather than below zero as in MPAndroidChart. The highlight always spans
 * zero to the entry's y instead of one stack segment, and no value labels are drawn.
 */
public class BarChartRenderer extends DataRenderer {
    public interface DataProvider {
        BarData getBarData();

        Transformer getTransformer();

        boolean isHighlightFullBarEnabled();
    }

    private final DataProvider chart;

    public BarChartRenderer(DataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
    }

    @Override
    public void drawData(Canvas canvas) {
        BarData data = chart.getBarData();
        if (data == null) return;
        for (BarDataSet set : data.getDataSets()) {
            int colorIndex = 0;
            for (BarEntry entry : set.getValues()) {
                float[] stack = entry.getYVals() != null ? entry.getYVals() : new float[]{entry.getY()};
                float bottom = 0f;
                for (float value : stack) {
                    float top = bottom + value * mAnimator.getPhaseY();
                    mRenderPaint.setColor(set.getColor(colorIndex++));
                    drawBar(canvas, entry.getX(), data.getBarWidth(), bottom, top);
                    bottom = top;
                }
            }
        }
    }

    private float[] drawBar(Canvas canvas, float x, float width, float from, float to) {
        float[] corners = {x - width / 2f, to, x + width / 2f, from};
        chart.getTransformer().pointValuesToPixel(corners);
        canvas.drawRect(corners[0], Math.min(corners[1], corners[3]), corners[2], Math.max(corners[1], corners[3]), mRenderPaint);
        return corners;
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight highlight) {
        BarData data = chart.getBarData();
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return;
        BarDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
        BarEntry entry = set.getEntryForXValue(highlight.getX());
        if (entry == null) return;
        mRenderPaint.setColor(Color.BLACK);
        mRenderPaint.setAlpha(set.getHighLightAlpha());
        float[] corners = {entry.getX() - data.getBarWidth() / 2f, entry.getY() * mAnimator.getPhaseY(), entry.getX() + data.getBarWidth() / 2f, 0f};
        chart.getTransformer().pointValuesToPixel(corners);
        if (set.getHighLightAlpha() > 0) canvas.drawRect(corners[0], corners[1], corners[2], corners[3], mRenderPaint);
        mRenderPaint.setAlpha(255);
        highlight.setDraw((corners[0] + corners[2]) / 2f, corners[1]);
    }
}
