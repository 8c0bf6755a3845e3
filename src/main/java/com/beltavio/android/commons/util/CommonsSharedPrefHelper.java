/*
 * Concrete singleton over the preferences that SharedPrefHelperBase opens: it supplies the context
 * the base constructor needs, adds a full clear, and parses the server's version limits into the
 * int keys that getCutOffAppVersionObservable later reads.
 */
package com.beltavio.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.context.BeltavioUtils;

public class CommonsSharedPrefHelper extends SharedPrefHelperBase {

    public static CommonsSharedPrefHelper sInstance;

    @SuppressWarnings("WeakerAccess")
    public static CommonsSharedPrefHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CommonsSharedPrefHelper();
        }
        return sInstance;
    }

    public void clear() {
        // commit writes synchronously, so the cleared file is on disk when this returns; values
        // kept by the separate encrypted preferences are not touched here.
        mPrefs.edit().clear().commit();
    }

    @Override
    public Context getContext() {
        return BeltavioUtils.getAppContext();
    }

    public SharedPreferences getPrefs() {
        return mPrefs;
    }

    public void setAppVersionCodeAndTime(String min_app_version, String cut_off_version, long min_app_showtime, String min_os_version) {

        try {
            int minAppCode;
            if (TextUtils.isEmpty(min_app_version)) {
                mPrefs.edit().putInt(KEY_MINAPP_VERSION, 0).apply();
            } else {
                minAppCode = Integer.parseInt(min_app_version);
                mPrefs.edit().putInt(KEY_MINAPP_VERSION, minAppCode).apply();
            }

            mPrefs.edit().putLong(KEY_MINAPP_SHOWTIME, min_app_showtime).apply();

            int cutOffCode;
            if (TextUtils.isEmpty(cut_off_version)) {
                mPrefs.edit().putInt(KEY_CUT_OFF_VERSION, 0).apply();
            } else {
                cutOffCode = Integer.parseInt(cut_off_version);
                mPrefs.edit().putInt(KEY_CUT_OFF_VERSION, cutOffCode).apply();
            }

            int minOsCode;
            if (TextUtils.isEmpty(min_os_version)) {
                mPrefs.edit().putInt(KEY_MINOS_VERSION, 0).apply();
            } else {
                minOsCode = Integer.parseInt(min_os_version);
                mPrefs.edit().putInt(KEY_MINOS_VERSION, minOsCode).apply();
            }
        } catch (Exception e) {
            SLog.e("Could not parse the cut off version code " + e.getMessage());
            Crashlytics.logException(new AppVersionParsingException(e));
        }
    }

    public class AppVersionParsingException extends Exception {
        public AppVersionParsingException(Exception e) {
            super("Failed to parse the cut off version", e);
        }
    }
}
