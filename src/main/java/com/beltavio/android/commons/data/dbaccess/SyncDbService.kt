package com.beltavio.android.commons.data.dbaccess

import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.Observable

class SyncDbService(
    val database: BriteDatabase
) {
    fun observeSyncCompletions(): Observable<Unit> {
        val appData = DatabaseService.getInstance().applicationData
        // If sync is already at 100 when subscribing, that first 100 is skipped, so only later
        // completions emit.
        val initialState = appData.progress.toInt() == 100
        return database.createQuery("application_data", "SELECT sync_progress FROM application_data LIMIT 1")
            .mapToOne { cursor -> cursor.getInt(0) }
            .distinctUntilChanged()
            .filter { syncProgress -> syncProgress == 100 } // Completed.
            .skip(if (initialState) 1L else 0L)
            .map { } // to Unit
    }
}
