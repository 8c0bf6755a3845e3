/*
 * Keeps the locator app's user settings in SharedPreferences through a lazily created singleton
 * built on SharedPrefHelperBase, whose mPrefs and mRxPreferences fields back the accessors here.
 * Most entries are map display toggles read with a fixed default and written through a shared
 * boolean save helper; a few hold numbers such as the app version, zoom level and an upgrade-later
 * timestamp. A firmware-update success cache is stored as one JSON string under a single key,
 * parsed with Moshi into a list on each read and written back whole on each change. Rx accessors
 * let callers react to preference changes.
 */
package com.beltavio.android.gps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.beltavio.android.commons.util.SharedPrefHelperBase;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import obfuscated.HelperFunctionsKt;

import org.jetbrains.annotations.NotNull;

public class LocatorSharedPrefHelper extends SharedPrefHelperBase {
    public static final String KEY_PREF_GEOFENCE = "pref_map_show_geofence";
    public static final String KEY_PREF_HISTORYTRACE = "pref_map_show_historytrace";
    public static final String KEY_PREF_CURRENT_MAP = "pref_map_map_type";
    public static final String KEY_PREF_VERSIONCODE = "app_versioncode";
    public static final String KEY_PREF_ALTITUDE = "pref_map_show_altitude";
    public static final String KEY_PREF_HEATMAP = "pref_map_show_heatmap";
    public static final String KEY_PREF_AUGMENTEDREALITY = "pref_map_show_arview";
    public static final String KEY_PREF_COMPASS = "pref_map_show_compass";
    public static final String KEY_PREF_SPEED = "pref_map_show_speed";
    public static final String KEY_IS_MAP_HELP_CONSUMED = "is_map_help_consumed";
    public static final String KEY_ZOOM_LEVEL = "key_zoom_level";
    public static final String KEY_PREF_ACCURACY = "pref_map_show_accuracy";
    public static final String KEY_IS_BLE_LOG_ENABLED = "key_is_ble_log_enabled";
    public static final String KEY_UPGRADELATER_CLICKED_TIMESTAMP = "upgrade_later_timestamp";
    public static final String KEY_FIRMWAREUPDATESUCCESSCACHE ="firmware_updatesuccess_cache";

    public static final String KEY_TOOLTIP_ACTIVITY_LEADERBOARD_SHOWN = "tooltip_activity_leaderboard_shown";
    public static final String KEY_TOOLTIP_ACTIVITY_RECORDS_SHOWN = "tooltip_activity_records_shown";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static LocatorSharedPrefHelper sInstance = null;
    public Moshi moshi = new Moshi.Builder().build();
    /**
     * Describes List<FirmwareUpdateCacheElement> so Moshi can build an adapter for the generic
     * list type, which a plain class literal cannot express.
     */
    public Type listFirmwareUpdateCacheElements = Types.newParameterizedType(List.class, FirmwareUpdateCacheElement.class);
    public JsonAdapter<List<FirmwareUpdateCacheElement>> jsonAdapter = moshi.adapter(listFirmwareUpdateCacheElements);

    /**
     * get the Shared Preferences Helper.
     */
    public static LocatorSharedPrefHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LocatorSharedPrefHelper();
        }
        return sInstance;
    }

    @Override
    public Context getContext() {
        return MyApplication.getContext();
    }

    public boolean isGeofenceShown() {
        // Geofence, history trace, accuracy and heatmap default to shown; altitude, compass,
        // augmented reality, speed and the help flag default to off until a value is saved.
        return mPrefs.getBoolean(KEY_PREF_GEOFENCE, true);
    }

    public void setIsGeofenceShown(boolean show) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_GEOFENCE, show);
    }

    public boolean isHistoryTraceShown() {
        return mPrefs.getBoolean(KEY_PREF_HISTORYTRACE, true);
    }

    public void setIsHistoryTraceShown(boolean show) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_HISTORYTRACE, show);
    }

    public String getCurrentMapType() {
        // With nothing saved, the map type falls back to the key_street string resource.
        return mPrefs.getString(KEY_PREF_CURRENT_MAP, MyApplication.getRes().getString(R.string.key_street));
    }

    public void setCurrentMapType(String mapType) {
        mPrefs.edit().putString(KEY_PREF_CURRENT_MAP, mapType).apply();
    }

    public int getAppVersion() {
        // -1 means no version code has been stored yet.
        return mPrefs.getInt(KEY_PREF_VERSIONCODE, -1);
    }

    public void setAppVersion(int version) {
        mPrefs.edit().putInt(KEY_PREF_VERSIONCODE, version).apply();
    }

    public boolean isAltitudeShown() {
        return mPrefs.getBoolean(KEY_PREF_ALTITUDE, false);
    }

    public void setIsAltitudeShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_ALTITUDE, isShown);
    }

    public boolean isTrackerAccuracyShown() {
        return mPrefs.getBoolean(KEY_PREF_ACCURACY, true);
    }

    public void setIsTrackerAccuracyShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_ACCURACY, isShown);
    }

    public boolean isHeatmapShown() {
        return mPrefs.getBoolean(KEY_PREF_HEATMAP, true);
    }

    public void setIsHeatmapShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_HEATMAP, isShown);
    }

    public boolean isCompassShown() {
        return mPrefs.getBoolean(KEY_PREF_COMPASS, false);
    }

    public void setIsCompassShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_COMPASS, isShown);
    }

    public boolean isAugmentedRealityShown() {
        return mPrefs.getBoolean(KEY_PREF_AUGMENTEDREALITY, false);
    }

    public void setIsAugmentedRealityShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_AUGMENTEDREALITY, isShown);
    }

    public boolean isSpeedShown() {
        return mPrefs.getBoolean(KEY_PREF_SPEED, false);
    }

    public void setIsSpeedShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_PREF_SPEED, isShown);
    }

    public boolean isMapHelpConsumed() {
        return mPrefs.getBoolean(KEY_IS_MAP_HELP_CONSUMED, false);
    }

    public void setIsMapHelpConsumed(boolean isMapHelpConsumed) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_IS_MAP_HELP_CONSUMED, isMapHelpConsumed);
    }

    public Observable<Boolean> observeIsMapConsumed() {
        // Emits the current value on subscription and again whenever the help-consumed flag
        // changes, for example after setIsMapHelpConsumed.
        return mRxPreferences.getBoolean(KEY_IS_MAP_HELP_CONSUMED, false).asObservable();
    }

    public void saveZoomLevel(float zoomLevel) {
        mPrefs.edit().putFloat(KEY_ZOOM_LEVEL, zoomLevel).apply();
    }

    public float getZoomLevel() {
        // -1 marks that no zoom level has been saved, so callers can tell it apart from a real
        // level.
        return mPrefs.getFloat(KEY_ZOOM_LEVEL, -1);
    }

    public Observable<Boolean> observeBooleanPreference(@NonNull String key, boolean defaultValue) {
        return mRxPreferences.getBoolean(key, defaultValue).asObservable();
    }

    public RxSharedPreferences getRxSharedPreferences() {
        return mRxPreferences;
    }

    public SharedPreferences getSharedPrefs() {
        return mPrefs;
    }

    public boolean isBleLogEnabled() {
        return mPrefs.getBoolean(KEY_IS_BLE_LOG_ENABLED, false);
    }

    public void setBleLogEnabled(boolean enabled) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_IS_BLE_LOG_ENABLED, enabled);
    }

    public void setTooltipActivityLeaderboardShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_TOOLTIP_ACTIVITY_LEADERBOARD_SHOWN, isShown);
    }

    public void setTooltipActivityRecordsShown(boolean isShown) {
        HelperFunctionsKt.savePreferenceBoolean(mPrefs, KEY_TOOLTIP_ACTIVITY_RECORDS_SHOWN, isShown);
    }

    @Override
    public String getLoggedInUser() {
        // Delegates unchanged to the base implementation, as do getToken and getLoggedInUserId;
        // getToken may return null.
        return super.getLoggedInUser();
    }

    @Nullable
    @Override
    public String getToken() {
        return super.getToken();
    }

    @Override
    public String getLoggedInUserId() {
        return super.getLoggedInUserId();
    }

    public void upgradeLaterClicked() {
        // Stores the wall-clock time of the click; upgradeLaterClickedTimestamp returns 0 when no
        // click was ever stored.
        mPrefs.edit().putLong(KEY_UPGRADELATER_CLICKED_TIMESTAMP, System.currentTimeMillis()).apply();
    }

    public long upgradeLaterClickedTimestamp() {
        return mPrefs.getLong(KEY_UPGRADELATER_CLICKED_TIMESTAMP, 0l);
    }

    /**
     * One cache entry: a tracker hardware id and the millisecond time at which the element was
     * constructed, i.e. when the tracker was added to the cache.
     */
    public static class FirmwareUpdateCacheElement{
        public String trackerHwId;
        public long timestamp;
        public FirmwareUpdateCacheElement(String trackerHwId){
            this.trackerHwId = trackerHwId;
            this.timestamp = System.currentTimeMillis();
        }
    }

    public void addToFirmwareUpdateSuccessCache(@NotNull String trackerhwid){
        // An absent key reads as an empty string, which the converter turns into an empty list.
        List<FirmwareUpdateCacheElement> list = convertToFirmwareUpdateList(mPrefs.getString(KEY_FIRMWAREUPDATESUCCESSCACHE, ""));
        // Drops any earlier entry for the same tracker before appending, so each id appears once
        // and its timestamp is refreshed; for example [A@t1, B@t2] plus A becomes [B@t2, A@now].
        list.removeAll(Stream.of(list).filter(e -> e.trackerHwId.equals(trackerhwid)).collect(Collectors.toList()));
        list.add(new FirmwareUpdateCacheElement(trackerhwid));
        mPrefs.edit().putString(KEY_FIRMWAREUPDATESUCCESSCACHE, jsonAdapter.toJson(list)).apply();
    }


    @NotNull
    public List<FirmwareUpdateCacheElement> getFirmwareUpdateSuccessCache(){
        // Parses the stored JSON anew on each call, so changes made to the returned list are not
        // written back.
        String fwucacheString = mPrefs.getString(KEY_FIRMWAREUPDATESUCCESSCACHE, "");
        return convertToFirmwareUpdateList(fwucacheString);
    }

    public void clearFirmwareUpdateSuccessCache(){
        // An empty string is read back by the converter as an empty list, the same as a
        // never-written cache.
        mPrefs.edit().putString(KEY_FIRMWAREUPDATESUCCESSCACHE, "").apply();
    }

    /**
     * Carries a fixed message to Crashlytics; the parse exception itself is not attached, and the
     * raw cache string goes to SLog instead.
     */
    public class FirmwareUpdateJsonConversionException extends Exception {
        public FirmwareUpdateJsonConversionException(String message) {
            super(message);
        }
    }

    private List<FirmwareUpdateCacheElement> convertToFirmwareUpdateList(String firmwareUpdateCache) {
        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(firmwareUpdateCache)) {
            SLog.i("No Firmware update in list.");
            return new ArrayList<>();
        } else {
            try {
                return jsonAdapter.fromJson(firmwareUpdateCache);
            } catch (Exception e) {
                Crashlytics.logException(new FirmwareUpdateJsonConversionException("Crash during FirmwareUpdateCacheElement List Json Conversion "));
                SLog.e("Failed to convert to FirmwareUpdateCacheElement list "+firmwareUpdateCache);
                // A parse failure yields an empty list instead of throwing, so the next
                // addToFirmwareUpdateSuccessCache call overwrites the unreadable string with fresh
                // JSON.
                return new ArrayList<>();
            }
        }
    }
}
