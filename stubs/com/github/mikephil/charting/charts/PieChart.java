// Stand-in for MPAndroidChart (not served by the registries): a pie chart; its legend lists the
// slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> implements PieChartRenderer.DataProvider {
    private boolean usePercentValues;
    /**
     * No code reads this flag, so setDrawCenterText changes nothing in this stub; in the library
     * it turns the centre text on or off.
     */
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private float holeRadius = 50f;
    /**
     * setTransparentCircleRadius and setTransparentCircleColor only store these two values and
     * nothing reads them, while the library draws a circle around the hole with them.
     */
    private float transparentCircleRadius = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context) { this(context, null); }
    public PieChart(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override public PieData getPieData() { return mData; }
    @Override public boolean isUsePercentValuesEnabled() { return usePercentValues; }
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    @Override public boolean isDrawEntryLabelsEnabled() { return drawEntryLabels; }
    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
    /** Hole radius in percent of the pie radius. */
    @Override public float getHoleRadius() { return holeRadius; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    @Override public int getEntryLabelColor() { return entryLabelColor; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    @Override public float getTextSizePx(float dp) { return dp(dp); }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) entries.add(new Object[]{label, set.getColor(i)});
        }
        return entries;
    }

    /** A pie highlight's x is the slice index. */
    @Override
    protected Entry getEntryForHighlight(Highlight highlight) {
        int index = (int) highlight.getX();
        PieDataSet set = mData.getDataSet();
        return index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected void prepare(float[] offsets) {
        for (int i = 0; i < offsets.length; i++) offsets[i] += dp(5);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        mRenderer.drawData(canvas);
    }

    /** The slice under x, y, by its angle from the centre (slices start at the top, clockwise). */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData.getDataSet();
        float sum = set == null ? 0f : set.getYValueSum();
        if (sum <= 0f) return null;
        float cx = mViewPortHandler.getContentRect().centerX();
        float cy = mViewPortHandler.getContentRect().centerY();
        float radius = Math.min(mViewPortHandler.contentWidth(), mViewPortHandler.contentHeight()) / 2f;
        if (Math.hypot(x - cx, y - cy) > radius) return null;
        // Slices are matched from a fixed start at the top, whereas the library measures the touch
        // angle from the chart's rotation angle.
        double angle = (Math.toDegrees(Math.atan2(y - cy, x - cx)) + 90 + 360) % 360;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / sum * 360f;
            if (angle < start + sweep) return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            start += sweep;
        }
        return null;
    }
}
