/*
 * Loads a tracker's pet records (rank, overall points, daily average and best day/week/month) and
 * the avatar shown with them. loadRecords reads one local row through QUERY_RECORDS and checks, in
 * a fixed order, whether records can be shown at all. Only when every check passes does it call
 * queryRecords, which combines the network records request with an optional leaderboard rank
 * request. getAvatar reads QUERY_AVATAR separately and falls back to a tracker image when no pet
 * is linked. NO_DATA (-1) marks missing numbers in responses, and those are turned into null
 * results.
 */
package com.beltavio.android.gps.features.records.repository

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.mapToOneOrNull
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.records.Records
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroGamificationApi
import com.beltavio.android.network.responses.gamification.RecordsResponse
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import java.util.Calendar
import org.intellij.lang.annotations.Language

class RecordsRepository(val network: BeltavioRetrofit, val database: BriteDatabase) : Records.Repository {

    companion object {
        /**
         * Sentinel compared against response numbers: date fields, points, overall and the daily
         * average.
         */
        const val NO_DATA = -1

        /**
         * getAvatar reads columns by position (0 pet id, 2 image path, 3 pet type, 4 model number,
         * 5 edition), so the SELECT order must stay in step with those indices; LEFT JOINs keep a
         * row even when the tracker has no pet.
         */
        @Language("RoomSql")
        const val QUERY_AVATAR = """SELECT pet._id, share.demo, image.local_path, pet_detail.pet_type, tracker.model_number, tracker.hw_edition FROM tracker
LEFT JOIN pet ON tracker._remoteId = pet.device_id
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1
WHERE tracker._id = ?"""

        /**
         * loadRecords reads these eight columns by position 0..7, so reordering the SELECT
         * silently shifts every read; the share join only matches demo shares, so column 0 is set
         * only for demo trackers.
         */
        @Language("RoomSql")
        const val QUERY_RECORDS = """SELECT share.demo, tracker.capabilities, tracker.read_only, subscription.status, pet._id, pet._remoteId, pet_detail.pet_type, pet.leaderboard_opt_out FROM tracker
LEFT JOIN pet ON pet.device_id = tracker._remoteId
LEFT JOIN pet_detail ON pet_detail.parentid = pet._id
LEFT JOIN share ON share.tracker_id == tracker._remoteId AND share.demo = 1
LEFT JOIN subscription ON subscription.tracker_id = tracker._remoteId
WHERE tracker._id = ?"""
    }

    /**
     * -1 marks a missing value
     * day month year needs to be != -1 for a valid date
     * a valid date will contain 3 defined fields, like 14.1.2020. ... never 14 1 or so
     */
    private fun RecordsResponse.Best.LocalDate.isValidDate(): Boolean {
        // For example day 14, month 1, year 2020 is valid, while a month of -1 makes the whole
        // date invalid.
        return listOf(day, month, year).all { it != NO_DATA }
    }

    private fun queryRecords(petRemoteId: String, petType: PetType, isLeaderBoardOptOut: Boolean): Single<Records.PetRecords> {
        // Lazy, so the getBoard request is only built when the when below actually picks it, i.e.
        // for a dog or cat that has not opted out.
        val rankSingle: Single<Optional<Records.PetRecords.RankInfo>> by lazy {
            network.getGamificationApi().getBoard(
                board = RetroGamificationApi.Board.WORLDWIDE.representation,
                interval = RetroGamificationApi.Interval.DEFAULT.representation,
                page = 0,
                peetId = petRemoteId,
                pageSize = 0)
                .map { response ->
                    // only the first entry of the pet board is used
                    val rank = response.petBoard.firstOrNull()

                    // A missing first entry becomes NoRank; the result is wrapped in Optional
                    // because an RxJava 2 Single cannot emit null.
                    with(rank) {
                        this?.let {
                            Records.PetRecords.RankInfo.Rank(rank = it.rank, points = it.points)
                        } ?: Records.PetRecords.RankInfo.NoRank
                    }.toOptional()
                }
        }

        // Always requested; it is only subscribed to when the zip below is subscribed.
        val recordsSingle: Single<RecordsResponse> = network.getGamificationApi().getRecords(petId = petRemoteId)

        /*
         * rank is only loaded for dog & cat and never when the pet opted out of the leaderboard
         */
        val rankCombinedSingle: Single<Optional<Records.PetRecords.RankInfo>> = when {
            // Opt-out is checked first, so an opted-out dog or cat still gets no rank.
            isLeaderBoardOptOut -> Single.just(None)
            petType == PetType.DOG || petType == PetType.CAT -> rankSingle
            // rank is ignored for other and unknown
            else -> Single.just(None)
        }

        /*
         * maps a best records entry to its start date and points, or null when any field is missing
         */
        fun RecordsResponse.Best.Data.toRecordsDetail(): Records.PetRecords.Best.Data? {
            // Both range ends and the points must be present, but only the start date is kept in
            // the result.
            return if (this.dateRange.from.isValidDate() && this.dateRange.to.isValidDate() && points != NO_DATA) {
                // Calendar months are zero-based, so month 1 from the response becomes 0
                // (January); hour and minute keep the current time from getInstance.
                Calendar.getInstance().apply {

                    set(Calendar.DAY_OF_MONTH, this@toRecordsDetail.dateRange.from.day)
                    set(Calendar.MONTH, this@toRecordsDetail.dateRange.from.month - 1)
                    set(Calendar.YEAR, this@toRecordsDetail.dateRange.from.year)
                }.let {
                    Records.PetRecords.Best.Data(day = it.timeInMillis, petPoints = this.points)
                }
            } else {
                null
            }
        }

        // Zip waits for both requests, and an error from either one fails the whole Single.
        return Singles.zip(recordsSingle, rankCombinedSingle).map { (response, rank) ->

            val bestDay: Records.PetRecords.Best.Data? = response.best.day.toRecordsDetail()
            val bestMonth: Records.PetRecords.Best.Data? = response.best.month.toRecordsDetail()
            val bestWeek: Records.PetRecords.Best.Data? = response.best.week.toRecordsDetail()

            // Best is null only when all three periods are missing, so a single valid week still
            // yields a Best with null day and month.
            val best = if (bestDay == null && bestWeek == null && bestMonth == null) {
                // no best records at all
                null
            } else {
                Records.PetRecords.Best(
                    bestDay,
                    bestMonth,
                    bestWeek
                )
            }

            // A None rank becomes null here, and an overall or daily average of -1 becomes null
            // too.
            Records.PetRecords(
                rank = rank.toNullable(),
                overall = response.overall.takeIf { it != NO_DATA },
                average = response.average.day.takeIf { it != NO_DATA }?.let {
                    Records.PetRecords.Average(petPointsDay = it)
                },
                best = best
            )
        }
    }

    override fun getAvatar(trackerId: Long): Records.AvatarImage? {
        return database.query(QUERY_AVATAR, trackerId.toString())
            .mapToOneOrNull { query ->
                val petId = query.getLong(0)
                // A row without a pet reads 0 here, so that case takes the tracker-image branch.
                if (petId != 0L) {
                    val imagePath = query.getString(2)
                    val petType = PetType.fromSymbol(query.getString(3))

                    Records.AvatarImage.Pet(imagePath, petType)
                } else {
                    // try to get the tracker image in this case
                    val modelNumber = query.getString(4)
                    val edition = query.getString(5)
                    val trackerType = TrackerType.fromProperties(modelNumber, edition)
                    Records.AvatarImage.Tracker(trackerType)
                }
            }
    }

    override fun loadRecords(trackerId: Long): Single<Records.RecordsResult> {
        // Deferred so the database query runs on subscription rather than when loadRecords is
        // called.
        return Single.defer {
            database.query(QUERY_RECORDS, trackerId.toString())
                .mapToOne { query ->

                    // check if tracker has active demo mode active
                    val isActiveDemoMode = query.getBoolean(0)

                    // check if tracker is capable of activity and check if tracker has active subscription
                    val capabilities = TrackerCapability.fromJson(query.getString(1))
                    val hasActivity = capabilities.contains(TrackerCapability.ACTIVITY_TRACKING)
                    // This value comes from tracker.read_only; when it is true, the subscription
                    // check below is skipped.
                    val isSharedAccount = query.getBoolean(2)
                    val subscription = Subscription.Status.from(query.getString(3))
                    val isValidSubscription = subscription == Subscription.Status.ACTIVE

                    // check if tracker has an pet assigned
                    val petId = query.getLong(4)
                    val hasAssignedPet = petId != 0L

                    // check if pet only exists locally
                    val remoteId = query.getString(5)
                    // A pet without a remote id exists only locally and cannot be looked up on the
                    // server.
                    val isLocalPet = remoteId.isNullOrEmpty()

                    val isLeaderBoardOptOut = query.getBoolean(7)

                    // The order of the checks matters: a demo tracker returns Demo even without a
                    // pet or subscription, and a read-only tracker with an inactive subscription
                    // but a synced pet goes on to load records.
                    when {
                        isActiveDemoMode -> {
                            Single.just(Records.RecordsResult.Demo)
                        }
                        !hasActivity -> {
                            Single.just(Records.RecordsResult.UnsupportedTracker)
                        }
                        !hasAssignedPet -> {
                            Single.just(Records.RecordsResult.NoPetAssigned)
                        }
                        !isSharedAccount && !isValidSubscription -> {
                            Single.just(Records.RecordsResult.InactiveSubscription)
                        }
                        isLocalPet -> {
                            Single.just(Records.RecordsResult.OnlyLocalPet)
                        }
                        else -> {
                            // pet fields
                            val petType = PetType.fromSymbol(query.getString(6))

                            // remoteId is non-null here because isNullOrEmpty was false, so it can
                            // be passed on as the remote pet id.
                            queryRecords(
                                petRemoteId = remoteId,
                                petType = petType,
                                isLeaderBoardOptOut = isLeaderBoardOptOut)
                                .map {
                                    Records.RecordsResult.RecordsAvailable(it)
                                }
                        }
                    }
                }
        }
    }
}
