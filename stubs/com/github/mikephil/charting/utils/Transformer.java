// Stand-in for MPAndroidChart (not served by the registries): turns chart values
// (x, y) into pixels in the content area, for the value ranges of one axis.
package com.github.mikephil.charting.utils;

public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float xMin, xRange = 1f, yMin, yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        xMin = xChartMin;
        xRange = deltaX == 0f ? 1f : deltaX;
        yMin = yChartMin;
        yRange = deltaY == 0f ? 1f : deltaY;
    }

    /** Turns the x, y value pairs in pts into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = mViewPortHandler.contentLeft() + (pts[i] - xMin) / xRange * mViewPortHandler.contentWidth();
            pts[i + 1] = mViewPortHandler.contentBottom() - (pts[i + 1] - yMin) / yRange * mViewPortHandler.contentHeight();
        }
    }

    public MPPointF getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    /** The chart x value at pixel x. */
    public float getValueX(float pixelX) {
        return xMin + (pixelX - mViewPortHandler.contentLeft()) / mViewPortHandler.contentWidth() * xRange;
    }
}
