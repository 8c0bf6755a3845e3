// Stand-in for MPAndroidChart (not served by the registries): a labelled list of entries with its
// colours and drawing switches.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mEntries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean highlightEnabled = true;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public DataSet(List<T> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() { return mEntries; }
    public int getEntryCount() { return mEntries.size(); }
    public T getEntryForIndex(int index) { return mEntries.get(index); }
    public String getLabel() { return label; }

    public float getXMin() { float m = Float.MAX_VALUE; for (T e : mEntries) m = Math.min(m, e.getX()); return m; }
    public float getXMax() { float m = -Float.MAX_VALUE; for (T e : mEntries) m = Math.max(m, e.getX()); return m; }
    public float getYMin() { float m = Float.MAX_VALUE; for (T e : mEntries) m = Math.min(m, e.getY()); return m; }
    public float getYMax() { float m = -Float.MAX_VALUE; for (T e : mEntries) m = Math.max(m, e.getY()); return m; }

    /** The entry whose x is nearest to x, or null when there is none. */
    public T getEntryForXValue(float x) {
        // A linear scan over every entry, so unsorted x values work and on a tie the earlier entry
        // wins; the library binary-searches entries it expects sorted by x and also takes a y
        // value to choose among equal x values.
        T best = null;
        for (T e : mEntries) {
            if (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x)) best = e;
        }
        return best;
    }

    public List<Integer> getColors() { return colors; }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }

    public int getColor() { return colors.isEmpty() ? Color.BLACK : colors.get(0); }

    /** The colour at index, repeating the colour list. */
    public int getColor(int index) { return colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size()); }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawIconsEnabled() { return drawIcons; }
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextColor(int color) { valueTextColor = color; }
}
