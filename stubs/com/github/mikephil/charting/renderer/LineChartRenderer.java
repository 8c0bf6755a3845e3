// Stand-in for MPAndroidChart (not served by the registries): draws each line set as a path
// (straight, stepped or smoothed) with the render paint, its fill below it, and its circles, up to
// the animation's x phase.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws the first ceil(size × x phase) points of each set, so phase 0.5 on 5 entries shows 3.
 * Unlike MPAndroidChart, both bezier modes use midpoint control points with no cubic intensity.
 * The fill goes down to yChartMin in the plain fill colour without the set's fill alpha. Dots have
 * a fixed 4 dp radius rather than the set's circle radius, and no value labels are drawn.
 */
public class LineChartRenderer extends DataRenderer {
    public interface DataProvider {
        LineData getLineData();

        Transformer getTransformer();

        float getYChartMin();
    }

    private final DataProvider chart;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(DataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        this.chart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void drawData(Canvas canvas) {
        LineData data = chart.getLineData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            int count = (int) Math.ceil(entries.size() * mAnimator.getPhaseX());
            if (count < 1) continue;
            float[] pts = new float[count * 2];
            for (int i = 0; i < count; i++) {
                pts[2 * i] = entries.get(i).getX();
                pts[2 * i + 1] = entries.get(i).getY() * mAnimator.getPhaseY();
            }
            chart.getTransformer().pointValuesToPixel(pts);
            Path line = path(pts, set.getMode());
            if (set.isDrawFilledEnabled()) {
                float[] base = {0f, chart.getYChartMin()};
                chart.getTransformer().pointValuesToPixel(base);
                Path fill = new Path(line);
                fill.lineTo(pts[pts.length - 2], base[1]);
                fill.lineTo(pts[0], base[1]);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                canvas.drawPath(fill, fillPaint);
            }
            if (set.getLineWidth() > 0f) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(set.getLineWidth() * canvasDensity());
                if (mRenderPaint.getShader() == null) mRenderPaint.setColor(set.getColor());
                canvas.drawPath(line, mRenderPaint);
            }
            if (set.isDrawCirclesEnabled()) {
                fillPaint.setColor(set.getColor());
                for (int i = 0; i < pts.length; i += 2) canvas.drawCircle(pts[i], pts[i + 1], 4 * canvasDensity(), fillPaint);
            }
        }
    }

    private float canvasDensity() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    private static Path path(float[] pts, LineDataSet.Mode mode) {
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < pts.length; i += 2) {
            float px = pts[i - 2], py = pts[i - 1], x = pts[i], y = pts[i + 1];
            switch (mode) {
                case STEPPED:
                    path.lineTo(x, py);
                    path.lineTo(x, y);
                    break;
                case CUBIC_BEZIER:
                case HORIZONTAL_BEZIER:
                    float mid = (px + x) / 2f;
                    path.cubicTo(mid, py, mid, y, x, y);
                    break;
                default:
                    path.lineTo(x, y);
            }
        }
        return path;
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight highlight) {
        LineData data = chart.getLineData();
        if (data == null || highlight.getDataSetIndex() >= data.getDataSetCount()) return;
        Entry entry = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntryForXValue(highlight.getX());
        if (entry == null) return;
        float[] pos = {entry.getX(), entry.getY() * mAnimator.getPhaseY()};
        chart.getTransformer().pointValuesToPixel(pos);
        highlight.setDraw(pos[0], pos[1]);
    }
}
