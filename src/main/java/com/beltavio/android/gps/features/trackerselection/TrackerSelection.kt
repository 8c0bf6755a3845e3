/*
 * Declares the contract for picking a tracker for a pet. The presenter pulls assignable trackers
 * from the repository and pushes them to a renderer, which can open an activation flow or close
 * the screen.
 */
package com.beltavio.android.gps.features.trackerselection

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.ui.ui.adapter.SelectionAdapter

interface TrackerSelection {

    interface View {
        fun showTrackers(trackers: List<SelectionAdapter.Selection>)
        fun openActivationFlow(petId: Long, isMobilePayEnabled: Boolean)
        fun closeView()
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun assignTracker(trackerId: Long)
        fun activateTracker()
        fun attemptToCloseView()
        fun detachRenderer()

        data class Config(
            val isMobilePayEnabled: Boolean
        )
    }

    interface Renderer {
        fun showTrackers(trackers: List<Repository.Selection>)
        fun openActivationFlow(petId: Long, isMobilePayEnabled: Boolean)
        fun closeView()
    }

    interface Repository {
        fun getAssignableTrackers(): List<Selection>
        fun assignPetToTracker(trackerId: Long, petId: Long)

        /**
         * New is a class rather than an object, so each instance equals only itself, unlike the
         * Tracker entries, which compare by value.
         */
        sealed class Selection {
            class New : Selection()
            data class Tracker(
                val id: Long,
                val hardwareId: String,
                val type: TrackerType
            ) : Selection()
        }
    }
}
