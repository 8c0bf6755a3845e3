// Stand-in for MPAndroidChart (not served by the registries): the slices of a pie chart.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Holds a pie's slices and drawing options; slice space and selection shift are stored as given,
 * not converted from dp to pixels as in MPAndroidChart.
 */
public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift = 18f;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public float getSliceSpace() { return sliceSpace; }
    public void setSliceSpace(float space) { sliceSpace = Math.max(0f, Math.min(space, 20f)); }
    public float getSelectionShift() { return selectionShift; }
    public void setSelectionShift(float shift) { selectionShift = shift; }
    public ValuePosition getYValuePosition() { return yValuePosition; }
    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }
    public ValuePosition getXValuePosition() { return xValuePosition; }
    public void setXValuePosition(ValuePosition position) { xValuePosition = position; }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : mEntries) sum += e.getValue();
        return sum;
    }
}
