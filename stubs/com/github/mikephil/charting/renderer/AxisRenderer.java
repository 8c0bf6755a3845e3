// Stand-in for MPAndroidChart (not served by the registries): works out where an axis's labels go
// (granularity-rounded steps across its range, or labelCount even steps when forced).
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Fills mEntries with label values (0 to 100 with 6 labels: step 16.7 rounds up to 20, giving 0,
 * 20 … 100). Unlike MPAndroidChart, computeAxis ignores inverted and uses min and max as given,
 * without mapping the viewport edges back to values.
 */
public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
    }

    public Transformer getTransformer() {
        return mTrans;
    }

    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            return;
        }
        if (mAxis.isForceLabelsEnabled()) {
            float step = (float) range / (labelCount - 1);
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mAxis.mEntries[i] = min + i * step;
            return;
        }
        double rawInterval = range / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawInterval)));
        double interval = Math.ceil(rawInterval / magnitude) * magnitude;
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) interval = mAxis.getGranularity();
        double first = Math.ceil(min / interval) * interval;
        double last = Math.floor(max / interval) * interval;
        int count = last >= first ? (int) Math.round((last - first) / interval) + 1 : 0;
        mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) mAxis.mEntries[i] = (float) (first + i * interval);
    }
}
