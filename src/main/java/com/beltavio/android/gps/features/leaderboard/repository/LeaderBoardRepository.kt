/*
 * Decides whether a tracker can use leaderboards, and loads the boards, by combining a local SQL
 * database with a remote gamification API. getCurrentState reads one joined row for the tracker
 * and maps it to the first eligibility state that applies. observeOptOutStatus uses that state to
 * decide whether to watch the pet table at all. The board loaders fetch ranked entries and convert
 * them into items, dropping those that are not dogs or cats. Facebook logout, account linking and
 * sync are passed on to injected collaborators, and opting out flags the local pet row.
 */
package com.beltavio.android.gps.features.leaderboard.repository

import android.content.ContentValues
import com.facebook.login.LoginManager
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.SqlBrite
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.SyncDbService
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.Board
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.BoardItem
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.BoardItem.Ownership
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.CurrentState
import com.beltavio.android.gps.features.leaderboard.LeaderBoard.Repository
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroGamificationApi
import com.beltavio.android.network.api.RetroGamificationApi.Interval
import com.beltavio.android.network.requests.authentication.LinkSocialAccountRequest
import com.beltavio.android.network.responses.gamification.BoardResponse.BoardEntry
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlin.Unit
import org.intellij.lang.annotations.Language

class LeaderBoardRepository(
    private val network: BeltavioRetrofit,
    private val database: BriteDatabase,
    private val syncAction: (tag: String) -> Unit,
    private val loginManager: LoginManager,
    private val syncDbService: SyncDbService
) : Repository {

    /**
     * The cursor indexes 0 to 7 follow the select list of QUERY_CURRENT_STATE, so the query and
     * this code must change together.
     */
    override fun getCurrentState(trackerId: Long): CurrentState {
        return database.query(QUERY_CURRENT_STATE, trackerId.toString()).mapToOne {
            val isDemoTracker = it.getBoolean(0)
            val trackerCapabilities =
                TrackerCapability.fromJson(it.getString(1))
            val enablesActivityBasedLeaderBoards =
                trackerCapabilities.contains(TrackerCapability.ACTIVITY_TRACKING)

            val isReadOnly = it.getBoolean(2)
            // A read-only tracker counts as premium whatever its subscription status is.
            val isPremiumUser =
                isReadOnly || Subscription.Status.from(it.getString(3)) == Subscription.Status.ACTIVE
            // A zero pet id is taken to mean that no pet row was joined to the tracker.
            val isPetAssigned = it.getLong(4) != 0L
            val hexPetId = it.getString(5)
            val petType = PetType.fromSymbol(it.getString(6))

            // Lazy, so the fb_id column is read only when the final branch builds
            // LeaderBoardsAvailable.
            val isFacebookUser by lazy { !it.getString(7).isNullOrEmpty() }

            when {
                // The order of the branches sets priority: a demo tracker with no pet and no
                // subscription yields Demo, not NoPetAssigned.
                isDemoTracker -> CurrentState.Demo
                !enablesActivityBasedLeaderBoards -> CurrentState.UnsupportedTracker
                !isPetAssigned -> CurrentState.NoPetAssigned
                !isPremiumUser -> CurrentState.InactiveSubscription
                petType == PetType.OTHER -> CurrentState.OtherPet
                // The pet exists locally but has no remote id, so the server boards cannot
                // reference it.
                hexPetId.isNullOrEmpty() -> CurrentState.OnlyLocalPet
                else -> CurrentState.LeaderBoardsAvailable(
                    hexPetId,
                    isFacebookUser
                )
            }
        }
    }

    /**
     * The state is computed once per subscription. Only LeaderBoardsAvailable starts a live query,
     * which re-emits when the pet table changes. Every other state completes without emitting.
     */
    override fun observeOptOutStatus(trackerId: Long): Observable<Boolean> {
        val currentState = Observable.fromCallable { getCurrentState(trackerId) }
        return currentState.flatMap {
            when (it) {
                is CurrentState.LeaderBoardsAvailable -> {
                    database.createQuery(
                        "pet",
                        QUERY_OPT_OUT_STATUS,
                        trackerId.toString()
                    )
                }
                CurrentState.NoPetAssigned,
                CurrentState.InactiveSubscription,
                CurrentState.OtherPet,
                CurrentState.UnsupportedTracker,
                CurrentState.OnlyLocalPet,
                CurrentState.Demo -> {
                    Observable.empty()
                }
            }
        }.lift(SqlBrite.Query.mapToOne {
            // A read-only tracker reports as opted out even when the pet's flag is false.
            it.getBoolean("opt_out") || it.getBoolean("read_only")
        })
    }

    override fun observeSyncCompletions(): Observable<Unit> = syncDbService.observeSyncCompletions()

    /**
     * Asks for up to FRIENDS_LIMIT ranked entries, plus up to FRIENDS_PET_LIMIT entries for the
     * given pet. The separate pet rows are kept only when the pet is not already in the main
     * board.
     */
    override fun loadFriendsBoard(petRemoteId: String?): Single<Board> = network.gamificationApi
        .getBoard(
            RetroGamificationApi.Board.FRIENDS.representation,
            Interval.DEFAULT.representation,
            FRIENDS_LIMIT,
            petRemoteId,
            FRIENDS_PET_LIMIT
        ).map {
            Board(
                items = it.board.toItems(),
                petItems = if (it.isPetInBoard) emptyList() else it.petBoard.toItems()
            )
        }

    override fun loadGlobalBoard(petRemoteId: String?): Single<Board> = network.gamificationApi
        .getBoard(
            RetroGamificationApi.Board.WORLDWIDE.representation,
            Interval.DEFAULT.representation,
            GLOBAL_LIMIT_WITH_PET,
            petRemoteId,
            GLOBAL_PET_LIMIT
        )
        .map {
            // The request always asks for 8 entries. If 8 come back and the pet is absent, only
            // the top 5 are kept, and its up to 3 pet rows fill the list back to at most 8.
            val limit = if (it.isPetInBoard) GLOBAL_LIMIT_WITH_PET else GLOBAL_LIMIT_WITHOUT_PET
            Board(
                items = it.board.take(limit).toItems(),
                petItems = if (it.isPetInBoard) emptyList() else it.petBoard.toItems()
            )
        }

    override fun logoutFacebookUser() {
        loginManager.logOut()
    }

    override fun linkFacebookAccount(platformToken: String): Completable = network.authenticationApi
        .linkSocialAccount(
            LinkSocialAccountRequest.create(
                LinkSocialAccountRequest.GrantType.FACEBOOK,
                platformToken
            )
        )

    override fun sync() {
        syncAction("after facebook login")
    }

    /**
     * A zero pet id means no pet is linked to this tracker, so nothing is written. Otherwise the
     * opt-out and needs-update flags are set together on the pet row, and this update triggers
     * observeOptOutStatus to re-emit.
     */
    override fun optOutOfLeaderBoard(trackerId: Long) {
        val petId =
            LocatorDatabaseService.getInstance().tracker.getPetIdFromTrackerLocalId(trackerId)

        if (petId == 0L) return
        val values = ContentValues()
        values.put(BeltavioContent.pet.Columns.REMOTE_NEEDS_UPDATE.name, true)
        values.put(BeltavioContent.pet.Columns.LEADERBOARD_OPT_OUT.name, true)
        database.update("pet", values, "_id = ?", petId.toString())
    }

    /**
     * Entries rejected by toItem are dropped, so the result can be shorter than the response and
     * can have gaps in rank.
     */
    private fun List<BoardEntry>.toItems(): List<BoardItem> = mapNotNull(::toItem)

    /**
     * Returns null for entries whose pet type is not a dog or a cat.
     */
    private fun toItem(it: BoardEntry): BoardItem? {
        return BoardItem(
            rank = it.rank,
            imageUrl = it.image,
            petType = when (PetType.fromSymbol(it.type)) {
                PetType.DOG -> BoardItem.PetType.DOG
                PetType.CAT -> BoardItem.PetType.CAT
                // This return leaves toItem itself and yields null, not a value for the when.
                PetType.OTHER,
                PetType.UNKNOWN -> return null
            },
            breedId = it.breedId,
            name = it.name,
            isRequested = it.isRequestedPet,
            points = it.points,
            ownership = when {
                // Own is checked first, so an entry flagged as both own and shared counts as OWN.
                it.isOwn -> Ownership.OWN
                it.isShared -> Ownership.SHARED
                else -> Ownership.BELTAVIO_USER
            }
        )
    }

    companion object {
        /**
         * Limits passed to the gamification API. GLOBAL_LIMIT_WITHOUT_PET is applied only locally,
         * after the response arrives.
         */
        const val FRIENDS_LIMIT = 100
        const val FRIENDS_PET_LIMIT = 3
        const val GLOBAL_LIMIT_WITH_PET = 8
        const val GLOBAL_LIMIT_WITHOUT_PET = 5
        const val GLOBAL_PET_LIMIT = 3

        /**
         * The LEFT JOIN keeps the tracker row even without a pet, and then opt_out is null.
         */
        @Language("RoomSql")
        const val QUERY_OPT_OUT_STATUS = """SELECT 
pet.leaderboard_opt_out AS opt_out, tracker.read_only AS read_only
FROM tracker
LEFT JOIN pet ON pet.device_id = tracker._remoteId
WHERE tracker._id = ?
LIMIT 1"""

        /**
         * The share join matches only demo rows, so share.demo is 1 or null. Changing the column
         * order breaks the indexes read in getCurrentState.
         */
        @Language("RoomSql")
        const val QUERY_CURRENT_STATE =
            """SELECT share.demo, tracker.capabilities, tracker.read_only, subscription.status, pet._id, pet._remoteId, pet_detail.pet_type, user.fb_id FROM tracker
LEFT JOIN pet ON pet.device_id = tracker._remoteId
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1
LEFT JOIN subscription ON subscription.tracker_id = tracker._remoteId
LEFT JOIN user ON tracker.parentid = user._id
WHERE tracker._id = ?
LIMIT 1"""
    }
}
