/*
 * Holds an array of Calendar timestamps, which the setter replaces whole.
 */
package com.belvinix.protocol.data;

import java.util.Calendar;

public class HappyTrackingData extends ProtocolData {
    public static final long serialVersionUID = 4481124597193207139L;
    final public int HAPPY_TRACKING_ITEM_LENGTH = 4;

    public Calendar[] mHappyTracking = null;

    public Calendar[] getHappyTracking() {
        return mHappyTracking;
    }

    /**
     * Throws NullPointerException until setHappyTracking has stored an array, because the field
     * starts as null.
     */
    public int getNumberOfItems() {
        return mHappyTracking.length;
    }

    public void setHappyTracking(Calendar[] happyTracking) {
        this.mHappyTracking = happyTracking;
    }

}
