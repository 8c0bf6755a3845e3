/*
 * Holds a pair of timestamps, both defaulting to creation time, so an unset pair spans almost no
 * time.
 */
package com.belvinix.protocol.data;

import java.util.Calendar;

public class SleepSummaryItem extends ProtocolData{
    public static final long serialVersionUID = -1934166124881899858L;

    public Calendar mSleepActivated = Calendar.getInstance();
    public Calendar mSleepDeactivated = Calendar.getInstance();

    public Calendar getSleepActivated() {
        return mSleepActivated;
    }

    public Calendar getSleepDeactivated() {
        return mSleepDeactivated;
    }

    /**
     * Both setters store the caller's Calendar reference, so later changes to that object show up
     * here.
     */
    public void setSleepActivated(Calendar sleepActivated) {
        this.mSleepActivated = sleepActivated;
    }

    public void setSleepDeactivated(Calendar sleepDeactivated) {
        this.mSleepDeactivated = sleepDeactivated;
    }

}
