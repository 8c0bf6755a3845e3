/*
 * Declares the contract for syncing activity data from a tracker over a TrackerProtocol
 * connection, finishing through a Completable. It also defines Config timeout values, per-sync
 * Info about tracker and pet, and a two-value Status.
 */
package com.beltavio.android.gps.features.ble.activitysync

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol

import io.reactivex.Completable

interface ActivitySync : ActivitySyncStatus {

    class Config(
        val timeoutTracker: Long,
        val failureTimeout: Long,
        val successTimeout: Long,
        val packetTimeout: Long,
        val writeTimeout: Long
    )

    data class Info(
        val trackerId: String,
        val petRemoteId: String,
        val isPetShared: Boolean,
        val isForcedSync: Boolean,
        val trackerType: TrackerType
    )

    enum class Status {
        SYNCING,
        NOT_SYNCING
    }

    fun sync(connection: TrackerProtocol, info: Info): Completable
}
