// Stand-in for MPAndroidChart (not served by the registries): a y axis, left or right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
        setSpaceMax(0.1f);
        setSpaceMin(0.1f);
    }

    public AxisDependency getAxisDependency() { return axisDependency; }
}
