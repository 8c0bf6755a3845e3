// Stand-in for MPAndroidChart (not served by the registries): the legend: a coloured form and a
// label for each data set (each slice in a pie).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float formSize = 8f;
    private boolean wordWrapEnabled;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    /** Form size in dp. */
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    public boolean isWordWrapEnabled() { return wordWrapEnabled; }
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
}
