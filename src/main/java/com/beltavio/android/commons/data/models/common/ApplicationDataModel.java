package com.beltavio.android.commons.data.models.common;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

/**
 * Sync bookkeeping of the app: when the last sync ended, its error count, when the running sync
 * started and how far it got.
 */
@EtilTable("application_data")
public class ApplicationDataModel {

    @EtilField("last_sync_time")
    public long mLastSynced;

    @EtilField("last_sync_errorcount")
    public long mSyncErrorCount;

    @EtilField("sync_starttime")
    public long mSyncStartTime;

    @EtilField("sync_progress")
    public double mSyncProgress;

    public ApplicationDataModel() {
    }
}
