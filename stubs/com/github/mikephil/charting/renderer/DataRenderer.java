// Stand-in for MPAndroidChart (not served by the registries): draws a chart's data with its render
// paint.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    public Paint getPaintRender() {
        return mRenderPaint;
    }

    public abstract void drawData(Canvas canvas);

    /** Where the highlighted entry is drawn (set into highlight), for the marker. */
    public abstract void drawHighlighted(Canvas canvas, Highlight highlight);
}
