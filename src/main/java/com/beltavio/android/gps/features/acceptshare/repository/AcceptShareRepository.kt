package com.beltavio.android.gps.features.acceptshare.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToNullableOne
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.acceptshare.AcceptShare
import com.beltavio.android.gps.features.acceptshare.AcceptShare.Repository.ShareInfo
import com.beltavio.android.gps.utils.SharingService
import com.beltavio.android.gps.utils.SharingService.AcceptShareResult
import io.reactivex.Completable
import io.reactivex.Single
import org.intellij.lang.annotations.Language

class AcceptShareRepository(
    private val sharingService: SharingService,
    val syncAction: (String) -> Unit,
    val databaseService: LocatorDatabaseService,
    val database: BriteDatabase
) : AcceptShare.Repository {

    override val firstName: String
        get() = databaseService.user.getUserInfo().firstName.orEmpty()

    override fun acceptShare(shareRemoteId: String): Single<AcceptShareResult> {
        return sharingService.acceptShareRequest(shareRemoteId)
    }

    override fun declineShare(shareRemoteId: String): Completable {
        return sharingService.declineShareRequest(shareRemoteId)
    }

    /**
     * Returns null when no share row has this remote id or the row has no tracker id. The owner is
     * null only when both name and e-mail are missing.
     */
    override fun getShareInfo(shareRemoteId: String): ShareInfo? {
        return database.query(QUERY_SHARE_INFO, shareRemoteId).mapToNullableOne { cursor ->
            // Falls back to the invitee e-mail when no owner name is stored
            val owner = cursor.getString("name") ?: cursor.getString("email")
            val petName = cursor.getString("petName")
            val trackerId = cursor.getString("trackerRemoteId")
            if (trackerId == null) {
                null
            } else {
                ShareInfo(owner, trackerId, petName)
            }
        }
    }

    override fun startSync() {
        syncAction("sync_accept_share")
    }

    override fun observeSyncCompletion() : Completable {
        // Completes on the first sync completion and drops its value. It errors with
        // NoSuchElementException if the stream ends without emitting one.
        return databaseService.syncDbService.observeSyncCompletions().firstOrError().ignoreElement()
    }

    companion object {
        /**
         * The single ? is bound to the shareRemoteId passed to getShareInfo.
         */
        @Language("RoomSql")
        const val QUERY_SHARE_INFO = "SELECT\n" +
                "share.owner_name AS name,\n" +
                "share.invitee_email AS email,\n" +
                "share.pet_name AS petName, \n" +
                "share.tracker_id AS trackerRemoteId\n" +
                "FROM share\n" +
                "WHERE share._remoteId = ?"
    }
}
