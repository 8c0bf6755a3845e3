// Stand-in for MPAndroidChart (not served by the registries): a bar, plain or stacked; its y is the
// sum of its stack.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    /** The stack's values, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    public boolean isStacked() {
        return yVals != null;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        if (vals != null) for (float v : vals) sum += v;
        return sum;
    }
}
