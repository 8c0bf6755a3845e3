// Stand-in for MPAndroidChart (not served by the registries): one line of a line chart.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private boolean drawFilled;
    private int fillColor = Color.rgb(140, 234, 255);
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean dashedHighlightLine;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
    /**
     * Stores the clamped width as given, in dp; the library converts the clamped width to pixels
     * before storing it.
     */
    public void setLineWidth(float width) { lineWidth = Math.max(0f, Math.min(width, 10f)); }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public boolean isDrawCirclesEnabled() { return drawCircles; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public boolean isDrawCircleHoleEnabled() { return drawCircleHole; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public boolean isDashedHighlightLineEnabled() { return dashedHighlightLine; }
    public void disableDashedHighlightLine() { dashedHighlightLine = false; }
}
