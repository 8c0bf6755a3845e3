// Stand-in for MPAndroidChart (not served by the registries): an axis: its range, label positions
// (mEntries), label count and formatter, and what of it is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** The values at which labels are drawn, filled by the axis renderer. */
    public float[] mEntries = new float[]{};
    public float mAxisMinimum;
    public float mAxisMaximum;
    protected boolean mCustomAxisMin;
    protected boolean mCustomAxisMax;
    private IAxisValueFormatter valueFormatter;
    private int labelCount = 6;
    private boolean forceLabels;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int gridColor = Color.GRAY;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private float spaceMin;
    private float spaceMax;

    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) valueFormatter = new DefaultValueFormatter(0);
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The label text for the value at index in mEntries, or "" past the end. */
    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getFormattedValue(mEntries[index], this);
    }

    public int getLabelCount() { return labelCount; }
    public void setLabelCount(int count) { labelCount = Math.max(2, Math.min(count, 25)); forceLabels = false; }
    public void setLabelCount(int count, boolean force) { setLabelCount(count); forceLabels = force; }
    public boolean isForceLabelsEnabled() { return forceLabels; }

    public float getGranularity() { return granularity; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public boolean isGranularityEnabled() { return granularityEnabled; }

    public int getGridColor() { return gridColor; }
    public void setGridColor(int color) { gridColor = color; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public float getAxisMinimum() { return mAxisMinimum; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setAxisMaximum(float max) { mCustomAxisMax = true; mAxisMaximum = max; }
    public boolean isAxisMinCustom() { return mCustomAxisMin; }
    public boolean isAxisMaxCustom() { return mCustomAxisMax; }
    public void resetAxisMinimum() { mCustomAxisMin = false; }
    public void resetAxisMaximum() { mCustomAxisMax = false; }

    /** Extra room below the data, as a fraction of the range. */
    public float getSpaceMin() { return spaceMin; }
    public void setSpaceMin(float space) { spaceMin = space; }
    /** Extra room above the data, as a fraction of the range. */
    public float getSpaceMax() { return spaceMax; }
    public void setSpaceMax(float space) { spaceMax = space; }

    /** Sets the axis range from the data's range, unless fixed by setAxisMinimum/Maximum. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0f) {
            max += 1f;
            min -= 1f;
            range = 2f;
        }
        mAxisMinimum = mCustomAxisMin ? min : min - range * spaceMin;
        mAxisMaximum = mCustomAxisMax ? max : max + range * spaceMax;
    }
}
