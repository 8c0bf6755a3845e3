/*
 * Singleton preference store for UI timestamps. It records when the rate dialog was last shown,
 * when the user rated in the store, and the last update check for each pair of model and firmware
 * version. Each value written is a System.currentTimeMillis() timestamp, and each read returns 0
 * when nothing was stored. It reads and writes through mPrefs, inherited from
 * SharedPrefHelperBase, and supplies the application context through getContext.
 */
package com.beltavio.android.ui.util;

import android.content.Context;

import com.beltavio.android.commons.util.SharedPrefHelperBase;
import com.beltavio.android.utils.context.BeltavioUtils;

public class UiSharedPreferences extends SharedPrefHelperBase {

    public static final String RATE_DIALOG_SHOWN_TIME = "rate_dialog_shown_time";
    public static final String RATE_DIALOG_REVIEWED_TIME = "rate_dialog_reviewed_time";

    /**
     * Created once, when the class loads.
     */
    public static UiSharedPreferences sInstance = new UiSharedPreferences();

    public static UiSharedPreferences getInstance() {
        return sInstance;
    }

    @Override
    public Context getContext() {
        return BeltavioUtils.getAppContext();
    }

    public long getLastCheck(String model, String firmwareVersion) {
        return mPrefs.getLong(getFirmwareUpdateKey(model, firmwareVersion), 0);
    }

    /**
     * Returns the time written by ratedInStore.
     */
    public long rateDialogLastNotReviewedTime() {
        return mPrefs.getLong(RATE_DIALOG_REVIEWED_TIME, 0);
    }

    public long rateDialogLastShown() {
        return mPrefs.getLong(RATE_DIALOG_SHOWN_TIME, 0);
    }

    public void rateDialogShown() {
        mPrefs.edit().putLong(RATE_DIALOG_SHOWN_TIME, System.currentTimeMillis()).apply();
    }

    public void ratedInStore() {
        mPrefs.edit().putLong(RATE_DIALOG_REVIEWED_TIME, System.currentTimeMillis()).apply();
    }

    public void setLastCheckNow(String model, String firmwareVersion) {
        mPrefs.edit().putLong(getFirmwareUpdateKey(model, firmwareVersion), System.currentTimeMillis()).apply();
    }

    /**
     * For example, model "A1" and version "2.0" give the key "A1_2.0", so each pair keeps its own
     * timestamp.
     */
    private String getFirmwareUpdateKey(String model, String firmwareVersion) {
        return model + "_" + firmwareVersion;
    }

}
