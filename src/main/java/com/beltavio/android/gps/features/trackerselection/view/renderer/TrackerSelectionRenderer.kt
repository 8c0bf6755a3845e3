/*
 * Turns the repository's tracker selections into adapter items for the screen and passes close and
 * activation requests straight through to the view. In the list, each known tracker becomes a
 * bordered-vector item keyed by its id, and the single new-tracker entry becomes a text item using
 * the localized activate label.
 */
package com.beltavio.android.gps.features.trackerselection.view.renderer

import android.content.Context
import android.content.res.Resources

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackerselection.TrackerSelection
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.ui.adapter.SelectionAdapter

class TrackerSelectionRenderer(val view: TrackerSelection.View, context: Context) :
    TrackerSelection.Renderer {

    /**
     * Resources are taken once from the context so that each showTrackers call can look up the
     * label without keeping the context itself.
     */
    private val resources: Resources = context.resources

    override fun closeView() = view.closeView()

    override fun openActivationFlow(petId: Long, isMobilePayEnabled: Boolean) =
        view.openActivationFlow(petId, isMobilePayEnabled)

    override fun showTrackers(trackers: List<TrackerSelection.Repository.Selection>) {
        // The when is used as an expression, so it must cover every Selection subtype, and map
        // keeps the repository's order in the list that is shown.
        val selection = trackers.map {
            when (it) {
                is TrackerSelection.Repository.Selection.Tracker ->
                    SelectionAdapter.Selection.Existing(
                        it.hardwareId,
                        SelectionAdapter.Selection.Existing.Image.BorderedVector(
                            Placeholder.getTrackerImage(it.type)
                        ),
                        it.id
                    )
                is TrackerSelection.Repository.Selection.New ->
                    SelectionAdapter.Selection.New(
                        resources.getString(R.string.trackerlink_activatetracker)
                    )
            }
        }
        // The view receives only adapter-ready items, so it never sees repository types.
        view.showTrackers(selection)
    }
}
