// Stand-in for MPAndroidChart (not served by the registries): the data of a bar chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }

    /** Bar width in x units. */
    public float getBarWidth() { return barWidth; }
    public void setBarWidth(float width) { barWidth = width; }
}
