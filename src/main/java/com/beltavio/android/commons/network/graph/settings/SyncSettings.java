/*
 * Keeps the sync configuration as one static, replaceable SyncSettings made of seven category
 * objects, each starting as a default instance. Callers either fill a new SyncSettings through the
 * nested Builder, where each method swaps in the result of one category's own builder, or hand a
 * finished object to initWithSettings. Builder.init and initWithSettings both replace the
 * reference that getInstance returns, so code that fetched the instance earlier keeps the old
 * object.
 */
package com.beltavio.android.commons.network.graph.settings;

import com.beltavio.android.commons.network.graph.settings.categories.GeneralSettings;
import com.beltavio.android.commons.network.graph.settings.categories.SubSyncSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.MethodLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.ObjectLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.logs.SubSyncLogSettings;
import com.beltavio.android.commons.network.graph.settings.categories.statistics.ErrorSettings;
import com.beltavio.android.commons.network.graph.settings.categories.statistics.StatisticsSettings;

public class SyncSettings {

    /**
     * Public and non-final, so any code can reassign it, not just initWithSettings and
     * Builder.init; until then it holds a fresh default instance.
     */
    public static SyncSettings sInstance = new SyncSettings();
    public ErrorSettings error = new ErrorSettings();
    public StatisticsSettings statistics = new StatisticsSettings();
    public GeneralSettings general = new GeneralSettings();
    public MethodLogSettings methodLog = new MethodLogSettings();
    public ObjectLogSettings objectLog = new ObjectLogSettings();
    public SubSyncLogSettings subSyncLog = new SubSyncLogSettings();
    public SubSyncSettings subSync = new SubSyncSettings();

    public static SyncSettings getInstance() {
        return sInstance;
    }

    /**
     * No null check, so passing null makes getInstance return null.
     */
    public static void initWithSettings(SyncSettings settings) {
        sInstance = settings;
    }

    public static class Builder {

        /**
         * Every builder method writes into this single object, and get returns it without copying.
         * Builder calls made after get or init therefore still change the instance that was handed
         * out.
         */
        public SyncSettings mSyncSettings = new SyncSettings();

        public Builder error(ErrorSettings.Builder errorBuilder) {
            mSyncSettings.error = errorBuilder.build();
            return this;
        }

        public Builder statistics(StatisticsSettings.Builder statisticsBuilder) {
            mSyncSettings.statistics = statisticsBuilder.build();
            return this;
        }

        public Builder general(GeneralSettings.Builder generalSettingsBuilder) {
            mSyncSettings.general = generalSettingsBuilder.build();
            return this;
        }

        public Builder methodLog(MethodLogSettings.Builder methodLogSettings) {
            mSyncSettings.methodLog = methodLogSettings.build();
            return this;
        }

        public Builder objectLog(ObjectLogSettings.Builder objectLog) {
            mSyncSettings.objectLog = objectLog.build();
            return this;
        }

        public Builder subSync(SubSyncSettings.Builder options) {
            mSyncSettings.subSync = options.build();
            return this;
        }

        public Builder subSyncLog(SubSyncLogSettings.Builder options) {
            mSyncSettings.subSyncLog = options.build();
            return this;
        }

        public SyncSettings get() {
            return mSyncSettings;
        }

        /**
         * Installs the same object that get returns, and categories that were never set keep their
         * defaults.
         */
        public void init() {
            sInstance = mSyncSettings;
        }
    }
}
