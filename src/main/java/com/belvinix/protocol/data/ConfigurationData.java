/*
 * Holds a device configuration as plain mutable fields: flag bit positions and masks, text
 * settings for unit, time format, test mode, mode and assigned state, integer step and sleep
 * thresholds, a last sleep time, three further numeric settings and per-mode enable booleans.
 * Every method only reads or replaces one field, and none packs flags, applies masks or checks
 * input, so callers must supply valid values. The mask constants are instance fields, not static
 * ones, so each object carries its own copies and they are written out with it when it is
 * serialized.
 */
package com.belvinix.protocol.data;

import java.util.Calendar;

public class ConfigurationData extends ProtocolData {

    public static final long serialVersionUID = -5746920109156651025L;

    /**
     * Bit positions within one flags value; MODE_L_BIT and MODE_H_BIT together form a two-bit
     * field.
     */
    final public int UNIT_BIT                   = 0;
    final public int TIME_FORMAT_BIT            = 1;
    final public int TEST_MODE_BIT              = 2;
    final public int MODE_L_BIT                 = 3;    // BIT[3]
    final public int MODE_H_BIT                 = 4;    // BIT[4]
    final public int ASSIGNED_BIT               = 7;

    /**
     * These positions start again at 0, so they address a different flags value from the group
     * above; applied to that same value they would overlap UNIT_BIT through MODE_H_BIT.
     */
    final public int TIME_MODE_EN               = 0;
    final public int STEPS_MODE_EN              = 1;
    final public int DISTANCE_MODE_EN           = 2;
    final public int CALORIES_MODE_EN           = 3;
    final public int ACTIVITY_TIME_MODE_EN      = 4;

    /**
     * Each mask is 1 shifted left by its position: UNIT_MASK is 1, TIME_FORMAT_MASK 2,
     * TEST_MODE_MASK 4 and ASSIGNED_MASK 128.
     */
    final public int UNIT_MASK                  = (1 << UNIT_BIT);
    final public int TIME_FORMAT_MASK           = (1 << TIME_FORMAT_BIT);
    final public int TEST_MODE_MASK             = (1 << TEST_MODE_BIT);
    /**
     * 8 | 16 = 24; the two-bit mode reads as (flags & MODE_MASK) >> MODE_L_BIT, e.g. flags 16
     * gives 2, so the range is 0 to 3.
     */
    final public int MODE_MASK                  = ((1 << MODE_L_BIT) | (1 << MODE_H_BIT));
    final public int ASSIGNED_MASK              = (1 << ASSIGNED_BIT);

    /**
     * The enable masks are 1, 2, 4, 8 and 16, one bit each, so several modes can be set in one
     * value at once.
     */
    final public int TIME_MODE_EN_MASK          = (1 << TIME_MODE_EN);
    final public int STEPS_MODE_EN_MASK         = (1 << STEPS_MODE_EN);
    final public int DISTANCE_MODE_EN_MASK      = (1 << DISTANCE_MODE_EN);
    final public int CALORIES_MODE_EN_MASK      = (1 << CALORIES_MODE_EN);
    final public int ACTIVITY_TIME_MODE_EN_MASK         = (1 << ACTIVITY_TIME_MODE_EN);

    /**
     * These settings are held as display strings, not as bits; nothing in this class converts them
     * to or from the masks above.
     */
    public String mUnit = "Metric";
    public String mTimeFormat = "12 hours";
    public String mTestMode = "Test Mode disabled";
    public String mMode = "Time Mode";
    public String mAssigned = "available";

    /**
     * Thresholds, debounce values and the maximum step are plain ints stored as given, with no
     * range check and no check that an upper value exceeds its lower one.
     */
    public int mStepUpThr = 0;
    public int mStepLowThr = 0;
    public int mStepDebounce = 0;
    public int mSleepUpThr = 0;
    public int mSleepLowThr = 0;
    public int mSleepDebounce = 0;
    public int mMaxStep = 0;
    /**
     * Defaults to creation time; the setter keeps the caller's Calendar reference rather than a
     * copy.
     */
    public Calendar mLastSleepTime = Calendar.getInstance();

    /**
     * mAdvInterval is the only float field, so it keeps fractional values, while the other numeric
     * settings are whole numbers.
     */
    public float mAdvInterval = 0.0f;
    public int mAdvDuration = 0;
    public int mTransmissionPower = 0;

    /**
     * By default only time mode is enabled; the booleans are independent, so any combination can
     * be set, including none.
     */
    public boolean mTimeModeEnable = true;
    public boolean mStepsModeEnable = false;
    public boolean mDistanceModeEnable = false;
    public boolean mCaloriesModeEnable = false;
    public boolean mActivityTimeModeEnable = false;
    public boolean mDisplayNameModeEnable = false;

    /**
     * Getters return fields unchanged; getLastSleepTime hands out the stored Calendar itself, so a
     * caller can change it in place.
     */
    public int getAdvDuration() {
        return mAdvDuration;
    }

    public float getAdvInterval() {
        return mAdvInterval;
    }

    public String getAssigned() {
        return mAssigned;
    }

    public Calendar getLastSleepTime() {
        return mLastSleepTime;
    }

    public int getMaxStep() {
        return mMaxStep;
    }

    public String getMode() {
        return mMode;
    }

    public int getSleepDebounce() {
        return mSleepDebounce;
    }

    public int getSleepLowThr() {
        return mSleepLowThr;
    }

    public int getSleepUpThr() {
        return mSleepUpThr;
    }

    public int getStepDebounce() {
        return mStepDebounce;
    }

    public int getStepLowThr() {
        return mStepLowThr;
    }

    public int getStepUpThr() {
        return mStepUpThr;
    }

    public String getTestMode() {
        return mTestMode;
    }

    public String getTimeFormat() {
        return mTimeFormat;
    }

    public int getTransmissionPower() {
        return mTransmissionPower;
    }

    public String getUnit() {
        return mUnit;
    }

    public boolean isActivityTimeModeEnable() {
        return mActivityTimeModeEnable;
    }

    public boolean isCaloriesModeEnable() {
        return mCaloriesModeEnable;
    }

    public boolean isDisplayNameModeEnable() {
        return mDisplayNameModeEnable;
    }

    public boolean isDistanceModeEnable() {
        return mDistanceModeEnable;
    }

    public boolean isStepsModeEnable() {
        return mStepsModeEnable;
    }

    public boolean isTimeModeEnable() {
        return mTimeModeEnable;
    }

    public void setActivityTimeModeEnable(boolean activityTimeModeEnable) {
        this.mActivityTimeModeEnable = activityTimeModeEnable;
    }

    public void setAdvDuration(int advDuration) {
        this.mAdvDuration = advDuration;
    }

    public void setAdvInterval(float advInterval) {
        this.mAdvInterval = advInterval;
    }

    public void setAssigned(String assigned) {
        this.mAssigned = assigned;
    }

    public void setCaloriesModeEnable(boolean caloriesModeEnable) {
        this.mCaloriesModeEnable = caloriesModeEnable;
    }

    public void setDisplayNameModeEnable(boolean displayNameModeEnable) {
        this.mDisplayNameModeEnable = displayNameModeEnable;
    }

    public void setDistanceModeEnable(boolean distanceModeEnable) {
        this.mDistanceModeEnable = distanceModeEnable;
    }

    public void setLastSleepTime(Calendar lastSleepTime) {
        this.mLastSleepTime = lastSleepTime;
    }

    public void setMaxStep(int maxStep) {
        this.mMaxStep = maxStep;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public void setSleepDebounce(int sleepDebounce) {
        this.mSleepDebounce = sleepDebounce;
    }

    public void setSleepLowThr(int sleepLowThr) {
        this.mSleepLowThr = sleepLowThr;
    }

    public void setSleepUpThr(int sleepUpThr) {
        this.mSleepUpThr = sleepUpThr;
    }

    public void setStepDebounce(int stepDebounce) {
        this.mStepDebounce = stepDebounce;
    }

    public void setStepLowThr(int stepLowThr) {
        this.mStepLowThr = stepLowThr;
    }

    public void setStepUpThr(int stepUpThr) {
        this.mStepUpThr = stepUpThr;
    }

    public void setStepsModeEnable(boolean stepsModeEnable) {
        this.mStepsModeEnable = stepsModeEnable;
    }

    public void setTestMode(String testMode) {
        this.mTestMode = testMode;
    }

    public void setTimeFormat(String timeFormat) {
        this.mTimeFormat = timeFormat;
    }

    public void setTimeModeEnable(boolean timeModeEnable) {
        this.mTimeModeEnable = timeModeEnable;
    }

    public void setTransmissionPower(int transmissionPower) {
        this.mTransmissionPower = transmissionPower;
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
    }
}
