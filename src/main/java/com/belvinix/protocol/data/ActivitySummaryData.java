/*
 * Holds a batch of ActivitySummaryItem entries as one array, which the setter replaces whole.
 */
package com.belvinix.protocol.data;

public class ActivitySummaryData extends ProtocolData {
    public static final long serialVersionUID = -5048405452444350111L;

    final public static int ACTIVITY_SUMMARY_ITEM_LENGTH = 14;

    public ActivitySummaryItem[] mActivitySummary = null;

    public ActivitySummaryItem[] getActivitySummary() {
        return mActivitySummary;
    }

    /**
     * Throws NullPointerException until setActivitySummary has stored an array, because the field
     * starts as null.
     */
    public int getNumberOfItems() {
        return mActivitySummary.length;
    }

    public void setActivitySummary(ActivitySummaryItem[] activitySummary) {
        this.mActivitySummary = activitySummary;
    }

}
