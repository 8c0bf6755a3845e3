/*
 * Tracks per-tracker sync state by merging manual sync flags kept here with the automatic sync
 * status map from the BLE activity sync module. startManualSync and stopManualSync update a
 * mutable map and push it through a relay. observeSyncStatus combines the latest relay value with
 * the automatic stream into one SyncStatus per tracker id, and isSyncing blocks for the first
 * combined value.
 */
package com.beltavio.android.gps.features.activity.stats.domain

import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.ble.activitysync.ActivitySync
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class ActivitySyncTracking {

    private val isManualSyncMap = mutableMapOf<String, Boolean>()
    /**
     * Starts with an empty map, so combineLatest can emit as soon as the automatic stream has
     * emitted.
     */
    private val isManualSyncRelay = BehaviorRelay.createDefault<Map<String, Boolean>>(mapOf())
    private val isAutoSyncRelay =
        MyApplication.instance.bleModule.activitySyncModule.observeActivitySyncState()


    /**
     * Blocks the calling thread until the automatic stream has emitted at least once; an unknown
     * tracker id gives false.
     */
    fun isSyncing(trackerRemoteId: String): Boolean =
        observeSyncStatus().blockingFirst()[trackerRemoteId]?.isSyncing ?: false

    data class SyncStatus(
        val isSyncing: Boolean,
        val isManualSyncing: Boolean?,
        val isAutoSyncing: Boolean?
    )

    fun observeSyncStatus(): Observable<Map<String, SyncStatus>> {
        return Observables.combineLatest(
            isManualSyncRelay,
            isAutoSyncRelay
        ).map {
            it.let { (isManual, isAuto) ->
                // union of the tracker ids known from manual and automatic syncing
                (isManual.keys + isAuto.keys).map { trackerId ->

                    val isManualSyncing = isManual[trackerId]
                    val isAutoSyncing = isAuto[trackerId]?.let {
                        when (it) {
                            ActivitySync.Status.SYNCING -> true
                            ActivitySync.Status.NOT_SYNCING -> false
                        }
                    }

                    // True when either source reports syncing, with null counting as not syncing;
                    // e.g. manual false and auto null gives false.
                    val isSyncing =
                        if (isManualSyncing != true && isAutoSyncing != true) false else true
                    trackerId to SyncStatus(isSyncing, isManualSyncing, isAutoSyncing)
                }.toMap()
            }

        }
    }

    fun startManualSync(trackerRemoteId: String) {
        isManualSyncMap.put(trackerRemoteId, true)
        isManualSyncRelay.accept(isManualSyncMap)
    }

    fun stopManualSync(trackerRemoteId: String) {
        isManualSyncMap.put(trackerRemoteId, false)
        isManualSyncRelay.accept(isManualSyncMap)
    }


}
