/*
 * Holds a batch of SleepSummaryItem entries as one array, which the setter replaces whole.
 */
package com.belvinix.protocol.data;

public class SleepSummaryData extends ProtocolData{
    public static final long serialVersionUID = 1L;

    final public int SLEEP_SUMMARY_ITEM_LENGTH = 8;

    public SleepSummaryItem[] mSleepSummary = null;

    /**
     * Throws NullPointerException until setSleepSummary has stored an array, because the field
     * starts as null.
     */
    public int getNumberOfItems() {
        return this.mSleepSummary.length;
    }

    public SleepSummaryItem[] getSleepSummary() {
        return mSleepSummary;
    }

    public void setSleepSummary(SleepSummaryItem[] sleepSummary) {
        this.mSleepSummary = sleepSummary;
    }

}
