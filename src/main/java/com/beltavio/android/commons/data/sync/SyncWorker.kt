/*
 * Base WorkManager worker that runs one sync of the signed-in user against the remote "me" object.
 * Subclasses supply a selective-sync table value and optional SyncSettings. doWork first checks
 * the stored token and installs it on the Retrofit client. It then reads the local user id, loads
 * Metadata and sets selective sync before starting SyncService. Stopping the worker stops the
 * sync.
 */
package com.beltavio.android.commons.data.sync

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.SyncService
import com.beltavio.android.commons.network.graph.settings.SyncSettings
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.network.BeltavioRetrofit

abstract class SyncWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * Read once at construction from the input data, using the KEY_FIRSTSYNC key; it is false when
     * the key is absent.
     */
    private val isFirstSync = inputData.getBoolean(KEY_FIRSTSYNC, false)

    abstract val syncableTables: Int
    /**
     * Null selects the startSyncWithRemoteObject overload that takes no settings.
     */
    abstract val syncSettings: SyncSettings?

    private val prefs by lazy { CommonsSharedPrefHelper.getInstance() }

    override fun doWork(): Result {
        val token = prefs.token
        // Without a token the work ends as a success, so WorkManager neither retries nor records a
        // failure.
        if (token.isNullOrEmpty()) {
            return Result.success()
        }
        BeltavioRetrofit.getInstance().setToken(token)
        val localUserId =
            SqlBriteDatabase
                .database.query("SELECT _id FROM user").mapToOneOrNull { c -> c.getLong(0) }
        if (localUserId != null) { // Do not sync if we do NOT have a user id yet
            Metadata.loadMetadata(applicationContext)
            Metadata.setSelectiveSync(syncableTables)
            // The local copy reads the abstract getter once and lets the else branch use it as
            // non-null.
            val syncSettings = syncSettings
            try {
                var offlineSyncService: SyncService? = null
                when (syncSettings) {
                    null -> {
                        offlineSyncService = SyncService.getInstance()
                        offlineSyncService.startSyncWithRemoteObject(
                            "user", localUserId, "me", isFirstSync
                        )
                    }
                    else -> {
                        SyncService.getInstance()
                            .startSyncWithRemoteObject("user", localUserId, "me", syncSettings, isFirstSync)
                    }
                }
            } catch (e: Exception) {
                // Any exception from starting the sync is reported as a failure.
                return Result.failure()
            }
            return Result.success()
        }
        return Result.success()
    }

    override fun onStopped() {
        // Called by WorkManager when the work is cancelled or its constraints stop holding.
        SyncService.stopSync()
    }

    companion object {
        const val KEY_FIRSTSYNC = "key_firstsync"
    }
}
