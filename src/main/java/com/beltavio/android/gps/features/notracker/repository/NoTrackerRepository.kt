/*
 * Exposes two reactive SQLBrite queries for the no-tracker screen: the remote ids of pending
 * shares owned by someone other than the stored user, and the number of trackers. Each Observable
 * runs its query on subscription and runs it again whenever the table it names ("share" or
 * "tracker") is reported as changed through the BriteDatabase.
 */
package com.beltavio.android.gps.features.notracker.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.extensions.sqlbrite.mapNotNullToList
import com.beltavio.android.gps.features.notracker.NoTracker
import io.reactivex.Observable
import org.intellij.lang.annotations.Language

class NoTrackerRepository(val database: BriteDatabase) : NoTracker.Repository {

    override fun observePendingShares(): Observable<List<String>> {
        return database.createQuery("share", QUERY_PENDING_SHARING)
            .mapNotNullToList { it.getString(0) }
    }

    override fun observeTrackerCount(): Observable<Int> {
        return database.createQuery("tracker", QUERY_TRACKER_COUNT)
            .mapToOne { it.getInt(0) }
    }

    companion object {
        @Language("RoomSql")
        const val QUERY_TRACKER_COUNT = "SELECT COUNT(*) FROM tracker LIMIT 1"

        @Language("RoomSql")
        const val QUERY_PENDING_SHARING = "SELECT share._remoteId \nFROM share \nWHERE owner_id != (SELECT user._remoteId FROM user LIMIT 1) AND share.demo = 0 AND status = 'PENDING'"
    }

}
