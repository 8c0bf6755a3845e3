/*
 * Turns share rows from the local database into typed share lists for the shared-to-you screen and
 * passes accept, decline, end and sync requests straight to injected collaborators. observeShares
 * reads shares not owned by the current user, maps each row through EtilMapper into
 * ShareDataModel, then keeps only ACTIVE and PENDING rows as Share values. Both query methods
 * return BriteDatabase streams that re-run when their named table is triggered.
 */
package com.beltavio.android.gps.features.sharedtoyou.repository

import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.dbaccess.UserDbService
import com.beltavio.android.commons.data.models.tracker.ShareDataModel
import com.beltavio.android.etil.EtilMapper
import com.beltavio.android.gps.features.sharedtoyou.SharedToYouView
import com.beltavio.android.gps.utils.SharingService
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Holds no state of its own; every call goes to the injected database, user service, sharing
 * service or sync callback.
 */
class SharedToYourRepository(
    private val database: BriteDatabase,
    private val userDatabaseService: UserDbService,
    private val sharingService: SharingService,
    private val startSyncAction: (String) -> Unit
) : SharedToYouView.Repository {

    /**
     * The reason string goes unchanged to the callback supplied at construction.
     */
    override fun startSync(syncReason: String) {
        startSyncAction(syncReason)
    }

    override fun acceptShare(remoteId: String): Single<SharingService.AcceptShareResult> {
        return sharingService.acceptShareRequest(remoteId)
    }

    override fun declineShare(remoteId: String): Completable {
        return sharingService.declineShareRequest(remoteId)
    }

    override fun endShare(remoteId: String): Completable {
        return sharingService.declineShareRequest(remoteId)
    }

    override fun observeFirstName(): Observable<String> {
        // Re-queries whenever the user table is triggered and reads only column 0, the selected
        // first_name.
        return database.createQuery("user", "SELECT first_name FROM user_detail")
            .mapToOne { cursor -> cursor.getString(0) }
    }

    override fun observeShares(): Observable<List<Share>> {
        // Shares owned by someone other than the current user
        val sharingSql = "SELECT * FROM share WHERE owner_id != ?"
        // The user's remote id is read once, when this method is called, and bound as text; later
        // emissions reuse that id.
        return database.createQuery("share", sharingSql, userDatabaseService.getUserInfo().userRemoteId.toString())
            .mapToList { cursor ->
                val shareModel = EtilMapper.mapCursorToModel(ShareDataModel::class.java, cursor)
                // ACTIVE maps to ACCEPTED and PENDING to PENDING; any other status gives null,
                // wrapped as an Optional so the mapper never returns null, and the following map
                // drops those, keeping query order.
                when (shareModel.status) {
                    "ACTIVE" -> Share(
                        ShareType.ACCEPTED,
                        shareModel.remoteId,
                        shareModel.trackerId,
                        shareModel.ownerName,
                        shareModel.petName,
                        shareModel.petType,
                        shareModel.modelNumber,
                        shareModel.hwEdition,
                        shareModel.petProfilePictureId
                    )
                    "PENDING" -> Share(
                        ShareType.PENDING,
                        shareModel.remoteId,
                        shareModel.trackerId,
                        shareModel.ownerName,
                        shareModel.petName,
                        shareModel.petType,
                        shareModel.modelNumber,
                        shareModel.hwEdition,
                        shareModel.petProfilePictureId
                    )
                    else -> null
                }.toOptional()
            }.map { it.mapNotNull { optional -> optional.toNullable() } }
    }

    enum class ShareType {
        ACCEPTED, PENDING
    }

    /**
     * petImageUrl takes petProfilePictureId unchanged.
     */
    data class Share constructor(
        val type: ShareType,
        val remoteId: String,
        val trackerId: String,
        val ownerName: String,
        val petName: String?,
        val petType: String?,
        val modelNumber: String,
        val hwEdition: String?,
        val petImageUrl: String?
    )

}
