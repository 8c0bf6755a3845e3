/*
 * Contract for starting a manual activity sync of one tracker, plus sync status and the last-sync
 * cache.
 */
package com.beltavio.android.gps.features.ble.module.activitysync

import com.beltavio.android.gps.features.ble.activitysync.ActivitySyncStatus
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import io.reactivex.Completable

interface ActivitySyncModule : ActivitySyncStatus {
    fun startSync(trackerId: String): Completable
    val lastSyncCache: LastSyncCache
}
