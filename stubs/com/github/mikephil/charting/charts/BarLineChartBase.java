// Stand-in for MPAndroidChart (not served by the registries): the base of bar and line charts: an x
// axis, a left and a right y axis, and the transformer from values to pixels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    protected final YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    /**
     * drawGridBackground is never read, so no grid background is drawn. In MPAndroidChart it
     * starts false.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    /**
     * The pinch, double-tap, scale and drag flags are only stored. This view reacts to taps alone,
     * with none of MPAndroidChart's drag or zoom gestures.
     */
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragEnabled = true;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) { mXAxisRenderer = renderer; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public boolean isPinchZoomEnabled() { return pinchZoom; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = enabled; scaleYEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    /** Room left and right of the data on the x axis, in x units. */
    protected float xPadding() {
        return 0f;
    }

    /** The lowest value the y axis shows. */
    public float getYChartMin() {
        // Only the left axis is read here. MPAndroidChart returns the smaller of the left and
        // right axis minimums.
        return mAxisLeft.mAxisMinimum;
    }

    @Override
    protected void prepare(float[] offsets) {
        float xMin = mData.getXMin() - xPadding();
        float xMax = mData.getXMax() + xPadding();
        mXAxis.calculate(xMin, xMax);
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
        float text = dp(mXAxis.getTextSize());
        Paint measure = new Paint();
        measure.setTextSize(dp(mAxisLeft.getTextSize()));
        float labelWidth = Math.max(measure.measureText(mAxisLeft.getValueFormatter().getFormattedValue(mAxisLeft.mAxisMaximum, mAxisLeft)),
                measure.measureText(mAxisLeft.getValueFormatter().getFormattedValue(mAxisLeft.mAxisMinimum, mAxisLeft)));
        offsets[0] += (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled() ? labelWidth + dp(6) : 0f) + dp(5);
        offsets[2] += (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled() ? labelWidth + dp(6) : 0f) + dp(5);
        boolean labelsShown = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        offsets[1] += (labelsShown && top ? text * 2f : 0f) + dp(5);
        offsets[3] += (labelsShown && !top || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED ? text * 2f : 0f) + dp(5);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum - mXAxis.mAxisMinimum,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
        mXAxisRenderer.computeAxis(mData.getXMin(), mData.getXMax(), false);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        if (drawBorders) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            canvas.drawRect(mViewPortHandler.getContentRect(), border);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mRenderer.drawData(canvas);
        mXAxisRenderer.renderAxisLabels(canvas, dp(mXAxis.getTextSize()));
        mAxisRendererLeft.render(canvas, dp(mAxisLeft.getTextSize()));
        mAxisRendererRight.render(canvas, dp(mAxisRight.getTextSize()));
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Only the x distance in values counts, and every set is read through the left-axis
        // transformer. MPAndroidChart's highlighter also weighs the touch's distance in y.
        float value = mLeftAxisTransformer.getValueX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Entry entry = set.getEntryForXValue(value);
            if (entry != null && Math.abs(entry.getX() - value) < bestDistance) {
                bestDistance = Math.abs(entry.getX() - value);
                best = new Highlight(entry.getX(), entry.getY(), i);
            }
        }
        return best;
    }
}
