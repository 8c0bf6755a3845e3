/*
 * Drives tracker selection by listing trackers through the renderer on attach, then either writing
 * an assignment to the repository or starting activation. Each action ends by closing the view.
 */
package com.beltavio.android.gps.features.trackerselection.domain

import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Presenter
import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Renderer
import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Repository
import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Repository.Selection

class TrackerSelectionPresenter(
    val repository: Repository,
    val petId: Long,
    val config: Presenter.Config
) : Presenter {

    private var renderer: Renderer? = null

    /**
     * After detach the repository write still happens, and only closeView is skipped.
     */
    override fun assignTracker(trackerId: Long) {
        repository.assignPetToTracker(trackerId, petId)
        renderer?.closeView()
    }

    override fun activateTracker() {
        renderer?.apply {
            openActivationFlow(petId, config.isMobilePayEnabled)
            closeView()
        }
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun attachRenderer(renderer: Renderer) {
        this.renderer = renderer
        // Loads synchronously and appends New last: two assignable trackers give a three-item
        // list, and no trackers gives a list holding only New.
        val trackers = repository.getAssignableTrackers() + listOf(Selection.New())
        renderer.showTrackers(trackers)
    }

    override fun detachRenderer() {
        renderer = null
    }
}
