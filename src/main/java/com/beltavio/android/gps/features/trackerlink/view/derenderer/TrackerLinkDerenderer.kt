/*
 * Serves as the view's input side of the tracker-link feature: each user action or lifecycle call
 * is handed straight to the TrackerLink presenter, and nothing is kept between calls. Several
 * entries are renamed on the way, such as end-shared-tracker to remove-shared-tracker and replace
 * to assign. Adapter row objects are reduced to their ids or name before the call.
 */
package com.beltavio.android.gps.features.trackerlink.view.derenderer

import com.beltavio.android.gps.features.trackerlink.TrackerLink
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.NearbyTrackerAdapater
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.TrackerLinkAdapter

class TrackerLinkDerenderer(
        private val presenter: TrackerLink.Presenter
) : TrackerLink.Derenderer {

    /**
     * The renderer goes to the presenter unchanged; detachRenderer below is its counterpart.
     */
    override fun attachRenderer(renderer: TrackerLink.Renderer) {
        presenter.attachRenderer(renderer)
    }

    override fun detachRenderer() {
        presenter.detachRenderer()
    }

    override fun attemptToCloseView() {
        presenter.attemptToCloseView()
    }

    /**
     * Calls the presenter's deletePet action directly, whereas onDeletePetClicked below goes to
     * the presenter's click handler; the two are separate presenter entries.
     */
    override fun deletePetClicked(petId: Long) {
        presenter.deletePet(petId)
    }

    override fun endDemo(trackerId: Long) {
        presenter.endDemo(trackerId)        
    }

    override fun endShare(trackerId: Long) {
        presenter.endShare(trackerId)
    }

    override fun onDeletePetClicked(petId: Long) {
        presenter.onDeletePetClicked(petId)
    }

    override fun onEndDemoClicked(trackerId: Long) {
        presenter.onEndDemoClicked(trackerId)
    }

    override fun onEndSharedTrackerClicked(trackerId: Long) {
        presenter.onRemoveSharedTrackerClicked(trackerId)
    }

    /**
     * A click on a link row goes to the presenter's unlink handler, with the pet and tracker ids
     * taken from the row objects.
     */
    override fun onLinkClicked(pet: TrackerLinkAdapter.LinkRow.Pet, tracker: TrackerLinkAdapter.LinkRow.Tracker, ownership: PetTrackerLink.Ownership) {
        presenter.onUnlinkClicked(pet.petId, tracker.trackerId, ownership)
    }

    /**
     * Only the tracker's name reaches the presenter; the remote id and icon in the adapter item
     * are not passed.
     */
    override fun onNearbyTrackerClicked(tracker: NearbyTrackerAdapater.Tracker) {
        presenter.onNearbyTrackerClicked(tracker.name)
    }

    /**
     * A missing pet or tracker row becomes a null id, so the presenter gets null for an empty side
     * of the link.
     */
    override fun onPetClicked(pet: TrackerLinkAdapter.LinkRow.Pet?, tracker: TrackerLinkAdapter.LinkRow.Tracker?, ownership: PetTrackerLink.Ownership) {
        presenter.onPetClicked(pet?.petId, tracker?.trackerId, ownership)
    }

    override fun onPetDetailsClicked(petId: Long, isEditable: Boolean) {
        presenter.onPetDetailsClicked(petId, isEditable)
    }

    override fun onReplacePetClicked(trackerId: Long) {
        presenter.onAssignPetClicked(trackerId)
    }

    override fun onReplaceTrackerClicked(petId: Long) {
        presenter.onAssignTrackerClicked(petId)
    }

    /**
     * The argument order is reversed from onPetClicked: the tracker id comes first and the pet id
     * second.
     */
    override fun onTrackerClicked(pet: TrackerLinkAdapter.LinkRow.Pet?, tracker: TrackerLinkAdapter.LinkRow.Tracker?, ownership: PetTrackerLink.Ownership) {
        presenter.onTrackerClicked(tracker?.trackerId, pet?.petId, ownership)
    }

    override fun onTrackerDetailsClicked(trackerId: Long) {
        presenter.onTrackerDetailsClicked(trackerId)
    }

    override fun onUnlinkClicked(petId: Long, trackerId: Long, ownership: PetTrackerLink.Ownership) {
        presenter.onUnlinkClicked(petId, trackerId, ownership)
    }

    override fun unlinkPetFromTracker(petId: Long, trackerId: Long) {
        presenter.unlinkPetFromTracker(petId, trackerId)
    }

    override fun pause() {
        presenter.pause()
    }

    override fun resume() {
        presenter.resume()
    }
}
