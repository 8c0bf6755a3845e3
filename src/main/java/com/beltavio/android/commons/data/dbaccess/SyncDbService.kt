package com.beltavio.android.commons.data.dbaccess

import com.squareup.sqlbrite2.BriteDatabase
import io.reactivex.Observable

class SyncDbService(
    val database: BriteDatabase
) {
    fun observeSyncCompletions(): Observable<Unit> {
        val appData = DatabaseService.getInstance().applicationData
        // If sync is already at 100 when subscribing and the query first reads 100 as well, that
        // first 100 is skipped, so only later completions emit. A sync that started in between
        // reads lower first, and its 100 emits.
        val initialState = appData.progress.toInt() == 100
        return database.createQuery("application_data", "SELECT sync_progress FROM application_data LIMIT 1")
            .mapToOne { cursor -> cursor.getInt(0) }
            .distinctUntilChanged()
            .skipWhile { syncProgress -> initialState && syncProgress == 100 }
            .filter { syncProgress -> syncProgress == 100 } // Completed.
            .map { } // to Unit
    }
}
