// Stand-in for MPAndroidChart (not served by the registries): the base chart view. It keeps its data
// and draws it plainly through its renderer, with its legend and description, or the no-data text
// when it has no data; a tap highlights the nearest entry and shows the marker there.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    protected DataRenderer mRenderer;
    protected Highlight mHighlight;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private IMarker marker;
    private float extraLeft, extraTop, extraRight, extraBottom;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every tap sets the highlight anew. MPAndroidChart clears it when the tap hits
                // the entry that is already highlighted.
                highlightValue(mData == null ? null : getHighlightByTouchPoint(e.getX(), e.getY()));
                return true;
            }
        });
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** Drops the data and any highlight; the no-data text shows. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void animateX(int durationMillis) { mAnimator.animateX(durationMillis); }
    public void animateY(int durationMillis) { mAnimator.animateY(durationMillis); }
    public void animateXY(int durationMillisX, int durationMillisY) { mAnimator.animateXY(durationMillisX, durationMillisY); }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public DataRenderer getRenderer() { return mRenderer; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextColor(int color) { noDataTextColor = color; }
    public IMarker getMarker() { return marker; }
    public void setMarker(IMarker marker) { this.marker = marker; }
    public Highlight getHighlighted() { return mHighlight; }

    /** Extra offsets around the content, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        if (highlight != null && marker != null && mData != null) {
            Entry entry = getEntryForHighlight(highlight);
            if (entry != null) marker.refreshContent(entry, highlight);
        }
        invalidate();
    }

    protected Entry getEntryForHighlight(Highlight highlight) {
        return mData.getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The entry under the touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Works out ranges and offsets before drawing; offsets are the room around the content. */
    protected abstract void prepare(float[] offsets);

    protected abstract void drawChart(Canvas canvas);

    /** Legend entries: labels and colours. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) entries.add(new Object[]{set.getLabel(), set.getColor()});
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Data with no entries also shows the no-data text here. MPAndroidChart shows it only when
        // the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(noDataTextColor);
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        List<Object[]> legendItems = legend.isEnabled() ? legendEntries() : new ArrayList<>();
        float legendHeight = legendItems.isEmpty() ? 0f : drawLegend(null, legendItems);
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float[] offsets = {dp(extraLeft), dp(extraTop) + (legendTop ? legendHeight : 0f),
                dp(extraRight), dp(extraBottom) + (legendTop ? 0f : legendHeight)};
        prepare(offsets);
        mViewPortHandler.restrainViewPort(offsets[0], offsets[1], offsets[2], offsets[3]);
        drawChart(canvas);
        if (!legendItems.isEmpty()) drawLegend(canvas, legendItems);
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(5), getHeight() - dp(5), textPaint);
        }
        if (mHighlight != null) {
            mRenderer.drawHighlighted(canvas, mHighlight);
            if (marker != null) marker.draw(canvas, mHighlight.getDrawX(), mHighlight.getDrawY());
        }
    }

    /** Draws the legend rows (or only measures them when canvas is null); returns their height. */
    private float drawLegend(Canvas canvas, List<Object[]> items) {
        float form = dp(legend.getFormSize());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(form, textPaint.getTextSize()) * 1.5f;
        List<List<Object[]>> rows = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        List<Object[]> row = new ArrayList<>();
        float width = 0f;
        for (Object[] item : items) {
            float itemWidth = form + dp(4) + textPaint.measureText((String) item[0]) + dp(10);
            if (legend.isWordWrapEnabled() && !row.isEmpty() && width + itemWidth > getWidth()) {
                rows.add(row);
                widths.add(width);
                row = new ArrayList<>();
                width = 0f;
            }
            row.add(item);
            width += itemWidth;
        }
        rows.add(row);
        widths.add(width);
        float height = rows.size() * lineHeight;
        if (canvas == null) return height;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? 0f
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER ? (getHeight() - height) / 2f
                : getHeight() - height;
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int r = 0; r < rows.size(); r++) {
            float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? 0f
                    : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - widths.get(r)) / 2f
                    : getWidth() - widths.get(r);
            float centerY = y + r * lineHeight + lineHeight / 2f;
            for (Object[] item : rows.get(r)) {
                formPaint.setColor((Integer) item[1]);
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2f, centerY, form / 2f, formPaint);
                } else if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY) {
                    canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, formPaint);
                }
                textPaint.setColor(legend.getTextColor());
                canvas.drawText((String) item[0], x + form + dp(4), centerY + textPaint.getTextSize() / 3f, textPaint);
                x += form + dp(4) + textPaint.measureText((String) item[0]) + dp(10);
            }
        }
        return height;
    }
}
