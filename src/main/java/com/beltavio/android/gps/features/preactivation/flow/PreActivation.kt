/*
 * Declares the contracts for the pre-activation flow. The presenter takes button and back-press
 * events and drives the view between two screens, turning on the tracker and tracker found. The
 * repository reports a nearby tracker, whose remote id is then passed to the activation view.
 * attachView must come before events and detachView after them.
 */
package com.beltavio.android.gps.features.preactivation.flow

import io.reactivex.Maybe
import java.util.concurrent.TimeUnit

interface PreActivation {
    interface Presenter {
        fun onTurnOnYesClicked(trackerRemoteId: String)
        fun onTurnOnNoClicked()
        fun onTurnOnTrackerNextClicked()

        fun attemptBackPress(screen: View.Screen)
        fun attachView(view: View)
        fun detachView()

        data class Config(
            val isMobilePayEnabled: Boolean
        )
    }

    interface View {
        enum class Screen {
            TURN_ON_TRACKER,
            TRACKER_FOUND,
        }

        fun showTurnOnTrackerScreen()
        fun showFoundTrackerScreen(tracker: Repository.NearbyTracker)
        /**
         * trackerRemoteId defaults to null, so callers may open activation without a known
         * tracker.
         */
        fun showActivationView(isMobilePayEnabled: Boolean, trackerRemoteId: String? = null)

        fun closeView()
        fun goBack()
    }

    interface Repository {
        companion object {
            /**
             * Two minutes in milliseconds, which is 2 × 60 × 1000 = 120000.
             */
            val trackerNearbyTime = TimeUnit.MINUTES.toMillis(2)
        }

        /**
         * A Maybe emits at most one tracker; it can also complete empty or fail.
         */
        val nearbyTracker: Maybe<NearbyTracker>

        class NearbyTracker(val trackerRemoteId: String, val type: Type) {
            enum class Type {
                CAT,
                V2,
                DOG,
                IKATI
            }
        }
    }
}
