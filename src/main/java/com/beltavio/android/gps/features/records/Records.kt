/*
 * Defines the contract for a pet records screen. A Repository loads a RecordsResult for a tracker
 * as an RxJava Single, which either carries records to display or is one of five data-less states.
 * A Presenter receives click, refresh and close events and drives a Renderer that it is given
 * through attachView and releases through detachRenderer. PetRecords holds the rank, overall
 * points, daily average and best day, week and month, each of which may be null. Avatars come from
 * either a pet or a tracker type.
 */
package com.beltavio.android.gps.features.records

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.activity.stats.common.ActivityAggregate
import io.reactivex.Single

/**
 * This deals with Pet records
 *
 */
interface Records {

    sealed class RecordsResult {
        /**
         * Only this case carries data. The other cases are singleton objects, so callers can match
         * them with `is` or equality.
         */
        class RecordsAvailable(val recordsResult: PetRecords) : RecordsResult()
        object Demo : RecordsResult()
        object UnsupportedTracker : RecordsResult()
        object NoPetAssigned : RecordsResult()
        object OnlyLocalPet : RecordsResult()
        object InactiveSubscription : RecordsResult()
    }

    data class PetRecords(
        val rank: RankInfo?,
        val overall: Int?,
        val average: Average?,
        val best: Best?,
    ) {

        /**
         * NoRank states explicitly that there is no ranking, apart from a null rank; emptyRecords
         * uses NoRank rather than null.
         */
        sealed class RankInfo {
            object NoRank : RankInfo()
            data class Rank(val rank: Int, val points: Int) : RankInfo()
        }

        data class Average(
            val petPointsDay: Int,
        )

        data class Best(val bestDay: Data?, val bestMonth: Data?, val bestWeek: Data?) {
            /**
             * demoRecords fills day with System.currentTimeMillis(), which is epoch milliseconds.
             */
            data class Data(val day: Long, val petPoints: Int)
        }

        companion object {
            /**
             * Placeholder with no points data: the rank is NoRank and every other field is null.
             */
            val emptyRecords = PetRecords(
                rank = RankInfo.NoRank,
                overall = null,
                average = null,
                best = null,
            )

            /**
             * The timestamps are evaluated once, when the companion object is initialized, so the
             * demo dates stay fixed for the life of the process.
             */
            val demoRecords = PetRecords(
                rank = RankInfo.Rank(rank = 1, points = 84023),
                overall = 84023,
                average = Average(petPointsDay = 4232),
                best = Best(
                    bestDay = Best.Data(day = System.currentTimeMillis(), petPoints = 6003),
                    bestMonth = Best.Data(
                        day = System.currentTimeMillis(),
                        petPoints = 84023,
                    ),
                    bestWeek = Best.Data(day = System.currentTimeMillis(), petPoints = 35023),
                ),
            )
        }
    }

    interface Repository {
        fun loadRecords(trackerId: Long): Single<RecordsResult>
        /**
         * Unlike loadRecords, this is synchronous and may return null, so callers must handle a
         * missing avatar.
         */
        fun getAvatar(trackerId: Long): AvatarImage?
    }

    interface View {
        fun showAvatar(avatarImage: AvatarImage)
        fun showMessage(message: String)
        fun showHeaderMessage(message: String)
        fun showNetworkSpinner()
        fun hideNetworkSpinner()
        fun showAlert(text: String)
        fun closeView()
        fun showRecords(records: PetRecords)
        fun openActivityStats(aggregation: ActivityAggregate, day: Long)

    }

    interface Renderer {
        fun showRecordsInfo()
        fun showAvatar(avatarImage: AvatarImage)
        fun showNoPetAssignedHeader()
        fun showUnsupportedTrackerHeader()
        fun showInactiveSubscriptionHeader()
        fun showDemoHeader()
        fun showNetworkError()
        fun showNetworkSpinner()
        fun hideNetworkSpinner()
        fun closeView()
        fun showRecords(records: PetRecords)
        fun getMonthString(day: Long): String
        fun getWeekString(day: Long): String
        fun getDayString(day: Long): String

        fun openBestWeekView(bestWeek: PetRecords.Best.Data): Any
        fun openBestDayView(bestDay: PetRecords.Best.Data): Any
        fun openBestMonthView(bestMonth: PetRecords.Best.Data): Any
    }

    /**
     * Connects view actions with the model
     *
     */
    interface Presenter {
        fun onBestMonthClicked()
        fun onBestWeekClicked()
        fun onInfoClicked()
        fun onRefresh()
        fun attemptToCloseView()
        /**
         * attachView must come before the presenter renders anything, and detachRenderer releases
         * the renderer when the screen goes away.
         */
        fun attachView(renderer: Renderer)
        fun detachRenderer()
        fun onBestDayClicked()
    }

    sealed class AvatarImage {
        /**
         * imagePath may be null while the pet type is always given.
         */
        class Pet(val imagePath: String?, val type: PetType) : AvatarImage()
        class Tracker(val trackerType: TrackerType) : AvatarImage()
    }
}
