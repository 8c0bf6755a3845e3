/*
 * Declares the contract for a feature check with four parts. A Repository supplies counts, flags
 * and an async position-history lookup. A Presenter binds to a Renderer between attachRenderer and
 * detachRenderer. The Renderer takes domain Steps and a Type, while the View takes StepAdapter
 * entries and an animation path string. A finished check is reported as a Parcelable Result.
 */
package com.beltavio.android.gps.features.devicetest.checks.featurecheck

import android.os.Parcelable
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import io.reactivex.Single
import kotlinx.android.parcel.Parcelize

interface FeatureCheck {

    interface Repository {
        /**
         * Position-history availability is the only value delivered as an RxJava Single; the other
         * values are read synchronously.
         */
        val activeGeofences: Int
        val isPremiumTracker: Boolean
        val numberOfShares: Int
        val isActivityTrackingSupported: Boolean
        val lastSuccessfulActivitySync: Long?
        val isPositionHistoryAvailable: Single<Boolean>
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
    }

    interface Renderer {
        fun updateSteps(steps: List<Step>)
        fun updateAnimation(type: Type)

        fun showFinishedState(result: FeatureCheck.Result)
        fun showLoadingState()
        fun invokeFailureAction()
    }

    interface View {
        fun updateSteps(steps: List<StepAdapter.StepEntry<Type>>)
        fun updateAnimation(animationPath: String)

        fun showFinishedState(featureResult: FeatureCheck.Result)
        fun showLoadingState()
        fun invokeFailureAction()
    }

    /**
     * Each feature has an InProgress singleton, which can be matched by identity, and a Success or
     * Done class carrying that feature's value.
     */
    sealed class Step {
        sealed class Sharing : Step() {
            class Success(val numberOfShares: Int) : Sharing()
            object InProgress : Sharing()
        }

        sealed class Geofence : Step() {
            class Success(val geofenceCount: Int) : Geofence()
            object InProgress : Geofence()
        }

        sealed class LocationHistory : Step() {
            object InProgress : LocationHistory()
            class Done(val isPositionHistoryAvailable: Boolean) : LocationHistory()
        }

        sealed class ActivitySync : Step() {
            class Done(val lastSyncDate: Long?) : ActivitySync()
            object InProgress : ActivitySync()
        }
    }

    @Parcelize
    data class Result(
        val geofenceCount: Int,
        val isPositionHistoryAvailable: Boolean,
        val numberOfShares: Int?,
        val lastSyncResult: LastSyncResult?
    ) : Parcelable {
        /**
         * Failure carries no data, so it is a singleton; Success keeps the sync timestamp.
         */
        sealed class LastSyncResult : Parcelable {
            @Parcelize
            object Failure : LastSyncResult()

            @Parcelize
            data class Success(val timestamp: Long) : LastSyncResult()
        }
    }

    /**
     * One entry exists for each Step family, so a Step maps to exactly one Type.
     */
    enum class Type {
        GEOFENCE,
        LOCATION_HISTORY,
        SHARING,
        ACTIVITY_SYNC,
    }
}
