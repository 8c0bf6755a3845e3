// Stand-in for MPAndroidChart (not served by the registries): a bar chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;

public class BarChart extends BarLineChartBase<BarData> implements BarChartRenderer.DataProvider {
    private boolean highlightFullBarEnabled;

    public BarChart(Context context) { this(context, null); }
    public BarChart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override public BarData getBarData() { return mData; }
    @Override public Transformer getTransformer() { return mLeftAxisTransformer; }
    @Override public boolean isHighlightFullBarEnabled() { return highlightFullBarEnabled; }
    public void setHighlightFullBarEnabled(boolean enabled) { highlightFullBarEnabled = enabled; }

    @Override
    protected float xPadding() {
        // The x axis is always padded by half a bar width, which MPAndroidChart does only after
        // setFitBars(true).
        return mData == null ? 0f : mData.getBarWidth() / 2f;
    }
}
