/*
 * Holds one activity summary record as plain mutable fields: a timestamp, step, distance and
 * calorie counts, and an activity duration split into hours and minutes.
 */
package com.belvinix.protocol.data;

import java.util.Calendar;

public class ActivitySummaryItem extends ProtocolData{

    public static final long serialVersionUID = 5058997846414319834L;

    /**
     * Defaults to creation time; setTimestamp stores the caller's Calendar reference, so later
     * changes to that object show up here.
     */
    public Calendar mTimestamp = Calendar.getInstance();
    public int mStepCount = 0;
    public int mDistance = 0;
    public int mCalories = 0;
    /**
     * Duration is kept as two separate ints, and nothing here carries minutes above 59 into the
     * hour field; the total in minutes is hours * 60 + minutes, e.g. 1 and 30 give 90.
     */
    public int mActivityDurationHour = 0;
    public int mActivityDurationMinutes = 0;

    public int getActivityDurationHour() {
        return mActivityDurationHour;
    }

    public int getActivityDurationMinutes() {
        return mActivityDurationMinutes;
    }

    public int getCalories() {
        return mCalories;
    }

    public int getDistance() {
        return mDistance;
    }

    public int getStepCount() {
        return mStepCount;
    }

    public Calendar getTimestamp() {
        return mTimestamp;
    }

    public void setActivityDurationHour(int activityDurationHour) {
        this.mActivityDurationHour = activityDurationHour;
    }

    public void setActivityDurationMinutes(int activityDurationMinutes) {
        this.mActivityDurationMinutes = activityDurationMinutes;
    }

    public void setCalories(int calories) {
        this.mCalories = calories;
    }

    public void setDistance(int distance) {
        this.mDistance = distance;
    }

    public void setStepCount(int stepCount) {
        this.mStepCount = stepCount;
    }

    public void setTimestamp(Calendar timestamp) {
        this.mTimestamp = timestamp;
    }

}
