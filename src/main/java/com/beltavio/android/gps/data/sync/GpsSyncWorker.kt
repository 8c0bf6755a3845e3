/*
 * Adapts SyncWorker through two overridden properties: the sync settings built below, and a raw
 * resource id returned as the table list.
 */
package com.beltavio.android.gps.data.sync

import android.content.Context
import androidx.work.WorkerParameters
import com.beltavio.android.commons.data.sync.SyncWorker
import com.beltavio.android.commons.network.graph.log.LogTarget
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog
import com.beltavio.android.commons.network.graph.settings.SyncSettings
import com.beltavio.android.commons.network.graph.settings.categories.GeneralSettings
import com.beltavio.android.commons.network.graph.settings.categories.SubSyncSettings
import com.beltavio.android.commons.network.graph.settings.categories.logs.SubSyncLogSettings
import com.beltavio.android.commons.network.graph.settings.categories.statistics.ErrorSettings
import com.beltavio.android.commons.network.graph.settings.categories.statistics.StatisticsSettings
import com.beltavio.android.gps.R

class GpsSyncWorker(context: Context, workerParams: WorkerParameters) : SyncWorker(context, workerParams) {

    /**
     * Built once per worker instance, at construction. It sets a retry count of three, prints sync
     * errors, and logs methods, found tables and sub-syncs. Binary and reference sub-sync logs go
     * to both SLog and the sync log.
     */
    override val syncSettings: SyncSettings = SyncSettings.Builder()
        .general(GeneralSettings.Builder()
            .retryCount(3))
        .error(ErrorSettings.Builder()
            .printSyncErrors())
        .statistics(StatisticsSettings.Builder()
            .logMethods()
            .logFoundTables()
            .logSubSyncs())
        .subSyncLog(SubSyncLogSettings.Builder()
            .logSubSyncTo(RxLog.Type.SYNC_BINARIES, LogTarget.SLOG, LogTarget.SYNC_LOG)
            .logSubSyncTo(RxLog.Type.SYNC_REFERENCES, LogTarget.SLOG, LogTarget.SYNC_LOG)
        )
        .subSync(SubSyncSettings.Builder())
        .get()

    /**
     * Despite the Int type, this is the resource id of the raw sync file, not a count of tables.
     */
    override val syncableTables: Int
        get() = R.raw.sync
}
