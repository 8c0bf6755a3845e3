// Stand-in for MPAndroidChart (not served by the registries): the data sets a chart shows, with the
// value label settings for all of them.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> mDataSets;
    private IValueFormatter valueFormatter;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public T getDataSetByIndex(int index) { return mDataSets.get(index); }

    public void addDataSet(T dataSet) {
        if (dataSet != null) mDataSets.add(dataSet);
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) count += set.getEntryCount();
        return count;
    }

    public float getXMin() { float m = Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.min(m, s.getXMin()); return m; }
    public float getXMax() { float m = -Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.max(m, s.getXMax()); return m; }
    public float getYMin() { float m = Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.min(m, s.getYMin()); return m; }
    public float getYMax() { float m = -Float.MAX_VALUE; for (T s : mDataSets) if (s.getEntryCount() > 0) m = Math.max(m, s.getYMax()); return m; }

    public IValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * In the library setValueFormatter passes the formatter on to every data set; here it is only
     * kept on this object and is read back through getValueFormatter.
     */
    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }

    public void setValueTextSize(float size) {
        for (T set : mDataSets) set.setValueTextSize(size);
    }

    public void setValueTextColor(int color) {
        for (T set : mDataSets) set.setValueTextColor(color);
    }
}
