/*
 * Backs the blocking screen with data from two sources: user name, gender and sync progress come
 * from SQLite tables through BriteDatabase queries, and the language setting goes through the
 * Retrofit user API. The query Observables run again whenever their table changes, so callers see
 * live updates without polling.
 */
package com.beltavio.android.ui.feature.login.repository

import android.database.Cursor
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.user.CommunicationLanguageRequest
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.feature.login.Blocking
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class BlockingRepository(
    private val database: BriteDatabase,
    private val network: BeltavioRetrofit
) : Blocking.Repository {

    /**
     * Removes every row of application_data. Any exception is logged and swallowed, so callers
     * never see a failure.
     */
    override fun deleteSyncProgressUpdates() {
        try {
            database.delete("application_data", null)
        } catch (e: Exception) {
            SLog.e("exception while trying to delete application data table $e")
        }
    }

    override fun getUserInfo(): Observable<Blocking.Repository.UserInfo> =
        database.createQuery(
            "user_detail", "SELECT user_detail.first_name, user_detail.gender FROM user_detail"
        )
            .mapToOne { cursor: Cursor ->
                cursor.getString(0) to Gender.fromSymbol(cursor.getString(1))
            }
            .mapNotNull { (name: String?, gender: Gender?) ->
                if (!name.isNullOrEmpty()) Blocking.Repository.UserInfo(name, gender)
                else null
            }

    override fun isSyncing(): Boolean = LibApp.instance.sync.isSyncing()

    override fun observeSyncProgress(): Observable<Blocking.Repository.SyncProgress> {
        // LIMIT 1 keeps the result to a single row, which mapToOne expects.
        return database.createQuery(
            "application_data", "SELECT sync_progress, last_sync_errorcount FROM application_data LIMIT 1"
        )
            .mapToOne { cursor ->
                Blocking.Repository.SyncProgress(
                    cursor.getDouble(0).toInt(),
                    cursor.getInt(1)
                )
            }
    }

    override fun shouldCommunicationLanguageBeUpdated(): Single<Boolean> =
        network.userApi.userMe.map { it.demographics.isLanguageSetByUser != true }

    override fun startSync() {
        LibApp.instance.sync.forceSync("sync started from blocking screen")
    }

    override fun updateCommunicationLanguage(language: String): Completable =
        network.userApi.setCommunicationLanguage(CommunicationLanguageRequest(language))
}
