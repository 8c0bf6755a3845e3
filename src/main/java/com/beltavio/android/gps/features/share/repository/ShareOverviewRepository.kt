package com.beltavio.android.gps.features.share.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.share.ShareOverviewView
import com.beltavio.android.gps.features.share.ShareOverviewView.PublicShare
import com.beltavio.android.gps.features.share.ShareOverviewView.Share
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.rx.SqlBriteObservables
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.share.LinkSharingRequest
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.json.JSONObject

/**
 * Scoped to a single tracker, identified by its local database id; every query and request below
 * is keyed from it.
 */
class ShareOverviewRepository(
        private val localId: Long,
        private val network: BeltavioRetrofit,
        private val database: LocatorDatabaseService,
        private val briteDatabase: BriteDatabase,
        private val remoteConfig: GpsRemoteConfig
) : ShareOverviewView.Repository {

    /**
     * Read on each access, so a changed remote config value applies without recreating this
     * repository.
     */
    override val isPublicSharingEnabled: Boolean
        get() = remoteConfig.isPublicSharingEnabledConfig.value

    override fun getUserName(): String {
        // A missing first name yields an empty string.
        return database.user.getUserInfo().firstName ?: ""
    }

    override fun getPetName(): String {
        val petId = database.tracker.getPetIdFromTrackerLocalId(localId)

        // Without a linked pet, the tracker's remote id is shown instead
        return if (petId == 0L) {
            database.tracker.getRemoteIdfromLocalId(localId)
        } else {
            database.pet.getPetDetailsFromPetId(petId).name
        }
    }

    override fun createNewLink(): Single<JSONObject> {
        // The sharing API takes the tracker's remote id, not the local row id.
        val trackerId = database.tracker.getRemoteIdfromLocalId(localId)

        return network.sharingApi.createPublicShare(LinkSharingRequest(trackerId))
    }

    override fun invalidateSharingLink(shareId: String): Completable {
        return network.sharingApi.deactivatePublicShare(shareId)
    }

    override fun getShares(): Observable<List<Share>> {
        return SqlBriteObservables.getInstance()
                .getFollowerObservable(localId)
                .map {
                    // Pending shares come before active ones, and the whole list is rebuilt on
                    // each emission.
                    it.pendingShares.map { item ->
                        Share.Pending(item.remoteId, item.inviteeEmail)
                    } + it.activeShares.map { item ->
                        Share.Active(item.remoteId, item.inviteeEmail, item.inviteeId, item.expiresAt)
                    }

                }
    }

    override fun getSharingLinkObservable(): Observable<PublicShare> {
        // Registered on the public_share table, so this re-emits whenever that table changes. Only
        // ACTIVE rows for this tracker count, and no matching row emits NotShared.
        return briteDatabase.createQuery("public_share", "SELECT share_link, _remoteId FROM public_share WHERE parentid = " +
                localId + " AND status = 'ACTIVE'")
                .mapToOneOrDefault(
                        {
                            // Column indices follow the SELECT order: 0 is share_link, 1 is
                            // _remoteId.
                            PublicShare.ActiveShare(it.getString(0), it.getString(1))
                        },
                        PublicShare.NotShared
                )
    }

    override fun resendShare(shareRemoteId: String): Completable {
        return network.trackerApi.resendInvitation(shareRemoteId)
    }

    override fun deleteShare(id: String): Completable {
        return BeltavioRetrofit.getInstance().trackerApi.cancelShare(id)
    }
}
