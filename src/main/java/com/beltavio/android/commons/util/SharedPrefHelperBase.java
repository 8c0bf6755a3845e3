/*
 * Keeps session, user and app-update state in a private preferences file named after the package,
 * with the auth token held separately in encrypted preferences. Subclasses only supply a context,
 * which the constructor uses at once to open both stores. Login data flows in through the setters
 * and logout resets it; getToken and getLoggedInUser move values from older keys to newer ones as
 * they read. getCutOffAppVersionObservable combines the stored version limits and remind-me-later
 * times into one result telling which update prompts to show.
 */
package com.beltavio.android.commons.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.google.gson.Gson;
import com.pddstudio.preferences.encrypted.EncryptedPreferences;
import com.beltavio.android.commons.data.models.user.UserModel;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.TTLog;

import io.reactivex.Observable;

import javax.annotation.Nullable;

public abstract class SharedPrefHelperBase {

    /**
     * Key strings are what the data is stored under; renaming one makes previously saved values
     * unreachable.
     */
    public static final String KEY_MINAPP_VERSION = "min_app_version";
    public static final String KEY_MINAPP_SHOWTIME = "min_app_showtime";
    public static final String KEY_CUT_OFF_VERSION = "cut_off_version";
    public static final String KEY_MINOS_VERSION = "min_os_version";
    public static final String KEY_DATABASE_VERSION = "database_version";
    // We need this token 2 because earlier we saved unenecrypted tokens, now we only encrypted ones
    public static final String KEY_TOKEN_ENCRYPTED = "token2";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_FIRST_START = "first_start";
    public static final String KEY_LOGGED_IN_USER_ID = "logged_in_user_Id";
    public static final String KEY_LOGGED_IN_USER = "key_logged_in_user";
    public static final String KEY_LOGGED_IN_USER_OLD = "last_loggedin_user";
    public static final String KEY_EXPIRY = "expiry";
    public static final String KEY_IS_FACEBOOK_USER = "is_facebook_user";
    public static final String KEY_DEBUGMODE = "debugmode";
    public static final String KEY_USER = "user";
    public static final String KEY_PUSH_TOKEN = "push_token";
    public static final String KEY_APP_FIRST_TIME_OPENED_TIMESTAMP = "app_first_time_opened_timestamp";
    public static final String KEY_ONBOARDING_SHOWN = "show_onboarding";
    public static final String KEY_APPUPDATE_REMINDMELATERTIME = "min_app_remindmelater";
    public static final String KEY_ANDROIDUPDATE_REMINDMELATERTIME = "os_update_remindmelater";
    public static final String KEY_APP_OPENING_COUNT = "opening_count";
    /**
     * 1000 * 60 * 60 * 24 * 10 = 864,000,000 ms, which still fits in an int, whose maximum is
     * about 2.1 billion.
     */
    public static final int MS_10_DAYS = 1000 * 60 * 60 * 24 * 10;
    public final String TAG = SharedPrefHelperBase.class.toString();
    public EncryptedPreferences encryptedPreferences;
    public SharedPreferences mPrefs;
    public RxSharedPreferences mRxPreferences;

    public abstract Context getContext();

    /**
     * Runs before any subclass field is initialised, so getContext and getPrefKey must work on a
     * half-built object.
     */
    public SharedPrefHelperBase() {
        encryptedPreferences =
                new EncryptedPreferences.Builder(getContext())
                        .withEncryptionPassword(
                                "<ENCRYPTION_PASSWORD>")
                        .build();
        if (mPrefs == null) {
            // Mode 0 is Context.MODE_PRIVATE; the Rx wrapper is built on the same file so its
            // observables see writes made through mPrefs.
            mPrefs = getContext().getSharedPreferences(getPrefKey(), 0);
            mRxPreferences = RxSharedPreferences.create(mPrefs);
        }
    }

    private EncryptedPreferences getEncryptedPreferences() {
        return encryptedPreferences;
    }

    /**
     * Call once per app start: the first call, seeing count 0, stores the first-open timestamp,
     * and each call raises the count by one, so after three starts it reads 3.
     */
    public void appOpened() {
        int appOpenedCount = mPrefs.getInt(KEY_APP_OPENING_COUNT, 0);
        if (appOpenedCount == 0) {
            mPrefs.edit().putLong(KEY_APP_FIRST_TIME_OPENED_TIMESTAMP, System.currentTimeMillis())
                    .apply();
        }
        ++appOpenedCount;
        mPrefs.edit().putInt(KEY_APP_OPENING_COUNT, appOpenedCount).apply();
        TTLog.i(TAG, "app opened, count set to => " + appOpenedCount);
    }

    public int getAppOpenedCount() {
        int i = mPrefs.getInt(KEY_APP_OPENING_COUNT, 0);
        TTLog.i(TAG, "app opened count => " + i);
        return i;
    }

    /**
     * emits which app and OS update prompts should be shown, based on the stored version limits
     * and remind-me-later times
     */
    public Observable<CutOffVersionResult> getCutOffAppVersionObservable(final int appVersionCode,
                                                                         final int osVersion) {
        // The six sources must stay in the same order as the CutOffParams constructor parameters,
        // because zip passes them positionally; each source starts with the stored value, so the
        // first result reflects the preferences at subscription.
        return Observable
                .zip(mRxPreferences.getInteger(KEY_CUT_OFF_VERSION, 0).asObservable(),
                        mRxPreferences.getLong(KEY_MINAPP_SHOWTIME, 0L).asObservable(),
                        mRxPreferences.getInteger(KEY_MINAPP_VERSION, 0).asObservable(),
                        mRxPreferences.getInteger(KEY_MINOS_VERSION, 0).asObservable(),
                        mRxPreferences.getLong(KEY_APPUPDATE_REMINDMELATERTIME, 0L).asObservable(),
                        mRxPreferences.getLong(KEY_ANDROIDUPDATE_REMINDMELATERTIME, 0L).asObservable(),
                        CutOffParams::new)
                .map(p -> {
                    CutOffVersionResult cutOffVersionResult = new CutOffVersionResult();

                    // The app prompt is considered only when both a minimum version and a show
                    // time were stored (non-zero) and this build is older than the minimum.
                    if (p.minAppVersion > 0 && p.cutOffTimeSeconds > 0 && appVersionCode < p.minAppVersion) {
                        // The show time is in seconds while remind times are in milliseconds,
                        // hence the * 1000; a remind time later than the show time wins, otherwise
                        // the prompt waits for the show time itself, e.g. show time 1,700,000,000
                        // s becomes 1,700,000,000,000 ms compared with now.
                        if (p.remindMeLaterTime > (p.cutOffTimeSeconds * 1000)) {
                            cutOffVersionResult.showOldAppVersion = (System.currentTimeMillis() > p.remindMeLaterTime);
                        } else if (appVersionCode < p.minAppVersion) {
                            cutOffVersionResult.showOldAppVersion = (System.currentTimeMillis() > p.cutOffTimeSeconds * 1000);
                        }
                    }

                    // With the default cut-off of 0 no positive version code is cut off.
                    if (appVersionCode < p.cutOffVersion) {
                        cutOffVersionResult.showCutOffAppVersion = true;
                    }

                    // The OS cut-off prompt is raised only together with the app cut-off; the
                    // softer OS prompt shows once the remind time has passed, and with its default
                    // of 0 that is at once.
                    if (osVersion < p.minOsVersion) {
                        if (cutOffVersionResult.showCutOffAppVersion) {
                            cutOffVersionResult.showCutOffOsVersion = true;
                        }
                        cutOffVersionResult.showOldOsVersion = (System.currentTimeMillis() > p.androidUpdateRemindMeLaterTime);
                    }
                    return cutOffVersionResult;
                });
    }

    public long getDatabaseVersion() {
        return mPrefs.getLong(KEY_DATABASE_VERSION, 0);
    }

    public long getExpiry() {
        // -1 is returned when no expiry was ever stored, which isTokenExpired reads as expired.
        long expiry = mPrefs.getLong(KEY_EXPIRY, -1);
        TTLog.i(TAG, "getExpiry => " + expiry);
        return expiry;
    }

    public String getLoggedInUser() {
        // Falls back to the older key and copies a found value to the new key, so later reads hit
        // the new key; the old key is left in place.
        String username = mPrefs.getString(KEY_LOGGED_IN_USER, null);
        if (username == null) {
            username = mPrefs.getString(KEY_LOGGED_IN_USER_OLD, null);
            if (username != null) {
                setLoggedInUser(username);
            }
        }
        TTLog.i(TAG, "getLoggedInUser => " + username);
        return username;
    }

    public String getLoggedInUserId() {
        String userId = mPrefs.getString(KEY_LOGGED_IN_USER_ID, "");
        TTLog.i(TAG, "getLoggedInUserId => " + userId);
        return userId;
    }

    public String getPrefKey() {
        // The package name doubles as the preferences file name used by the constructor.
        return getContext().getPackageName();
    }

    @Nullable
    public String getPushToken() {
        String token = mPrefs.getString(KEY_PUSH_TOKEN, null);
        // Logs only whether a token exists, never its value.
        TTLog.i(TAG, "getPushToken => " + (token != null ? "<set>" : null));
        return token;
    }

    /**
     * Returns the encrypted token when present; otherwise an unencrypted one from the old key is
     * copied into the encrypted store and returned. Returns null or "" when neither holds a value.
     */
    public String getToken() {
        long startThen = System.currentTimeMillis();
        String tokenOld = mPrefs.getString(KEY_TOKEN, null);
        String token = getEncryptedPreferences().getString(KEY_TOKEN_ENCRYPTED, null);

        if (!TextUtils.isEmpty(token)) {
            // Once the encrypted token exists, the old plain key is blanked so the unencrypted
            // copy does not stay readable.
            if (!TextUtils.isEmpty(tokenOld)) {
                mPrefs.edit().putString(KEY_TOKEN, "").apply();
            }
        } else if (!TextUtils.isEmpty(tokenOld)) {
            // migrate the old unencrypted token into the encrypted preferences
            if (!TextUtils.isEmpty(tokenOld) && TextUtils.isEmpty(token)) {
                getEncryptedPreferences().edit().putString(KEY_TOKEN_ENCRYPTED, tokenOld).apply();
            }
            token = tokenOld;
        }

        long endThen = System.currentTimeMillis();
        TTLog.i(TAG, "Time for get token:" + (endThen - startThen));

        return token;
    }

    public UserModel getUser() {

        // setUser(null) stores the JSON text "null", which Gson parses back to null, so a
        // logged-out user also reads as null.
        String json = mPrefs.getString(KEY_USER, null);
        UserModel user = null;

        if (json != null) {
            user = new Gson().fromJson(json, UserModel.class);
        }

        return user;
    }

    public boolean isDebugMode() {
        return mPrefs.getBoolean(KEY_DEBUGMODE, false);
    }

    public boolean isFacebookUser() {
        boolean fbUser = mPrefs.getBoolean(KEY_IS_FACEBOOK_USER, false);
        TTLog.i(TAG, "isFacebookUser => " + fbUser);
        return fbUser;
    }

    /**
     * Reading also clears the flag, so only the very first call after install returns true; every
     * later call returns false.
     */
    public boolean isFirstStart() {
        boolean first = mPrefs.getBoolean(KEY_FIRST_START, true);
        mPrefs.edit().putBoolean(KEY_FIRST_START, false).apply();
        TTLog.d(TAG, "isFirstStart => " + first);

        return first;
    }

    public boolean isLoggedIn() {
        boolean isTokenAvailable = isTokenAvailable();
        TTLog.i(TAG, "isLoggedIn() => " + isTokenAvailable);
        return isTokenAvailable;
    }

    public boolean isOnboardingShown() {
        boolean shown = mPrefs.getBoolean(KEY_ONBOARDING_SHOWN, false);
        TTLog.d(TAG, "isOnboardingShown => " + shown);
        return shown;
    }

    public boolean isTokenAvailable() {
        // True when either the encrypted or the old plain key holds a non-empty token, so a token
        // not yet migrated by getToken still counts.
        boolean tokenAvailable =
                !(TextUtils.isEmpty(getEncryptedPreferences().getString(KEY_TOKEN_ENCRYPTED, null))
                        && TextUtils.isEmpty(mPrefs.getString(KEY_TOKEN, null)));
        TTLog.i(TAG, "isTokenAvailable => " + tokenAvailable);
        return tokenAvailable;
    }

    public Boolean isTokenExpired() {
        // Expiry is compared in epoch seconds: an expiry of 1,700,000,000 is expired once
        // currentTimeMillis / 1000 reaches that value.
        boolean tokenExpired = getExpiry() <= (System.currentTimeMillis() / 1000);
        TTLog.i(TAG, "isTokenExpired =>  " + tokenExpired);
        return tokenExpired;
    }

    /**
     * clears the token and user data
     */
    public void logout() {
        TTLog.i(TAG, "logging out...");
        // setToken stores "" in the encrypted store and passes "" to the Retrofit client; the next
        // line blanks the old plain key so isTokenAvailable returns false afterwards.
        setToken("");
        mPrefs.edit().putString(KEY_TOKEN, "").apply();
        setLoggedInUser(null);
        setLoggedInUserId(null);
        // -1 makes isTokenExpired true until a new expiry is set.
        setExpiry(-1);
        setIsFacebookUser(false);
        setUser(null);
    }

    public void remindMeLaterAndroidUpdate() {
        // Pushes the OS prompt ten days ahead, which getCutOffAppVersionObservable compares
        // against the current time.
        mPrefs.edit().putLong(KEY_ANDROIDUPDATE_REMINDMELATERTIME, (System.currentTimeMillis() + MS_10_DAYS)).apply();
    }

    public void remindMeLaterAppUpdate() {
        // Pushes the app prompt ten days ahead; it takes effect only when later than the stored
        // show time in milliseconds.
        mPrefs.edit().putLong(KEY_APPUPDATE_REMINDMELATERTIME, (System.currentTimeMillis() + MS_10_DAYS)).apply();
    }

    public void setDataBaseVersion(long version) {
        mPrefs.edit().putLong(KEY_DATABASE_VERSION, version).apply();
    }

    public void setDebugMode(boolean debugMode) {
        mPrefs.edit().putBoolean(KEY_DEBUGMODE, debugMode).apply();
    }

    public void setExpiry(long expiry) {
        mPrefs.edit().putLong(KEY_EXPIRY, expiry).apply();
        TTLog.i(TAG, "setExpiry => " + expiry);
    }

    public void setIsFacebookUser(boolean isFacebookUser) {
        mPrefs.edit().putBoolean(KEY_IS_FACEBOOK_USER, isFacebookUser).apply();
        TTLog.i(TAG, "setIsFacebookUser => " + isFacebookUser);
    }

    public void setLoggedInUser(String mail) {
        mPrefs.edit().putString(KEY_LOGGED_IN_USER, mail).apply();
        TTLog.i(TAG, "setLoggedInUser => " + mail);
    }

    public void setLoggedInUserId(String userId) {
        mPrefs.edit().putString(KEY_LOGGED_IN_USER_ID, userId).apply();
        TTLog.i(TAG, "setLoggedInUserId => " + userId);
    }

    public void setOnboardingShown(boolean isOnboardingShown) {
        mPrefs.edit().putBoolean(KEY_ONBOARDING_SHOWN, isOnboardingShown).apply();
        TTLog.d(TAG, "setOnboardingShown => " + isOnboardingShown);
    }

    public void setPushToken(String token) {
        mPrefs.edit().putString(KEY_PUSH_TOKEN, token).apply();
        TTLog.i(TAG, "setPushToken => " + (token != null ? "<set>" : null));
    }

    public void setToken(@Nullable String token) {
        long startThen = System.currentTimeMillis();
        // A null token is stored as "" so the encrypted store always holds a string.
        getEncryptedPreferences().edit().putString(KEY_TOKEN_ENCRYPTED, token != null ? token : "").apply();
        // The Retrofit client receives the token as given, null included.
        BeltavioRetrofit.getInstance().setToken(token);

        long endThen = System.currentTimeMillis();
        TTLog.i(TAG, "Time for set token:" + (endThen - startThen));
    }

    public void setUser(UserModel user) {
        // Saving null writes the text "null" rather than removing the key.
        mPrefs.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * Immutable bundle of the six values read by getCutOffAppVersionObservable; the show time is
     * in seconds, both remind times in epoch milliseconds.
     */
    public static class CutOffParams {
        public final int cutOffVersion;
        public final long cutOffTimeSeconds;
        public final int minAppVersion;
        public final int minOsVersion;
        // if remindMeLaterTime is set to 1 minute from now, we shall put (1 * 60 * 1000) + System.currentTime()
        public final long remindMeLaterTime;
        public final long androidUpdateRemindMeLaterTime;

        public CutOffParams(int cutOffVersion,
                            long cutOffTimeSeconds,
                            int minAppVersion,
                            int minOsVersion,
                            long remindMeLaterTime,
                            long androidUpdateRemindMeLaterTime) {
            this.cutOffVersion = cutOffVersion;
            this.cutOffTimeSeconds = cutOffTimeSeconds;
            this.minAppVersion = minAppVersion;
            this.minOsVersion = minOsVersion;
            this.remindMeLaterTime = remindMeLaterTime;
            this.androidUpdateRemindMeLaterTime = androidUpdateRemindMeLaterTime;
        }

        @Override
        public String toString() {
            // androidUpdateRemindMeLaterTime is left out of this text.
            return "CutOffParams{" +
                    "cutOffVersion=" + cutOffVersion +
                    ", cutOffTimeSeconds=" + cutOffTimeSeconds +
                    ", minAppVersion=" + minAppVersion +
                    ", minOsVersion=" + minOsVersion +
                    ", remindMeLaterTime=" + remindMeLaterTime +
                    '}';
        }
    }

    /**
     * All four flags start false and are set only by the checks in getCutOffAppVersionObservable.
     */
    public static class CutOffVersionResult {
        public boolean showOldAppVersion;
        public boolean showCutOffAppVersion;
        public boolean showOldOsVersion;
        public boolean showCutOffOsVersion;
    }
}
