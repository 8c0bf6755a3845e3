/*
 * Exposes sync statuses keyed by string, both as a current map snapshot and as an Observable
 * stream of maps.
 */
package com.beltavio.android.gps.features.ble.activitysync

import io.reactivex.Observable

interface ActivitySyncStatus {
    val activitySyncState: Map<String, ActivitySync.Status>

    fun observeActivitySyncState(): Observable<Map<String, ActivitySync.Status>>
}
