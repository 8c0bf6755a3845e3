/*
 * Declares the contract for a screen that lists pet-tracker links and nearby trackers, split into
 * View, Renderer, Derenderer, Presenter and Repository interfaces with no logic of their own.
 * Repository exposes domain data as synchronous calls and RxJava streams. Renderer accepts domain
 * data such as PetTrackerLink lists, ids and names, while View accepts display-ready adapter rows,
 * strings and option pairs. Derenderer and Presenter share the lifecycle methods and many handler
 * names, but Derenderer's click handlers take adapter row objects where Presenter's take plain
 * ids.
 */
package com.beltavio.android.gps.features.trackerlink

import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.NearbyTrackerAdapater
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.TrackerLinkAdapter
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface TrackerLink {
    /**
     * Receives finished screen content, such as rows and resolved dialog titles and messages, plus
     * navigation requests that carry ids.
     */
    interface View {
        fun showLinkRows(linkRows: List<TrackerLinkAdapter.LinkRow>)

        fun showCreatePetActivity()

        fun showAssignTrackerActivity(petId: Long)

        fun showPetSelectionActivity(trackerId: Long)

        fun showPetDetailsScreen(petId: Long, isEditable: Boolean)

        fun showTrackerDetailsScreen(trackerId: Long)

        /**
         * Each Presenter option is paired with the Renderer.Option that draws it, so a selected
         * entry still carries its typed option.
         */
        fun showPetOptions(options: List<Pair<Presenter.PetOption, Renderer.Option>>)

        fun showTrackerOptions(options: List<Pair<Presenter.TrackerOption, Renderer.Option>>)

        fun showDeletePetDialog(title: String, message: String, petId: Long)

        fun showUnlinkDialog(title: String, message: String, petId: Long, trackerId: Long)

        fun showEndShareDialog(message: String, trackerId: Long)

        fun showEndDemoDialog(message: String, trackerId: Long)

        fun showSignUpScreen()

        fun showPreActivateTrackerActivity()

        /**
         * Unlike the Renderer counterpart, trackerRemoteId has no default here, so every caller
         * must pass it, null included.
         */
        fun showActivateTrackerActivity(isMobilePayEnabled: Boolean, trackerRemoteId: String?)

        fun showDialog(title: String, message: String, okText: String, cancelText: String)

        fun closeView()

        fun showToast(message: String)

        fun showMessage(message: String)

        fun showNearbyTrackers(trackers: List<NearbyTrackerAdapater.Tracker>)
    }

    interface Renderer {
        /**
         * tint is optional and defaults to null, while icon is always required; both are plain
         * Ints.
         */
        data class Option(val text: String, val icon: Int, val tint: Int? = null)

        fun showPetTrackerLinks(petTrackerLinks: List<PetTrackerLink>)

        fun showCreatePetScreen()

        fun showAssignTrackerScreen(petId: Long)

        fun showPetSelectionScreen(trackerId: Long)

        fun showDeletePetDialog(petId: Long, petName: String)

        fun showUnlinkDialog(petId: Long, trackerId: Long, petName: String, trackerName: String)

        fun showEndDemoDialog(trackerId: Long)

        fun showEndShareDialog(trackerId: Long)

        fun showPetOptions(options: List<Presenter.PetOption>)

        fun showTrackerOptions(options: List<Presenter.TrackerOption>)

        fun showPetDetailsScreen(petId: Long, isEditable: Boolean)

        fun showTrackerDetailsScreen(trackerId: Long)

        fun showPreActivateTrackerScreen()

        /**
         * The null default applies to calls made through this interface, because Kotlin forbids
         * overriding implementations from redeclaring it.
         */
        fun showActivateTrackerScreen(isMobilePayEnabled: Boolean, trackerRemoteId: String? = null)

        fun showSignUpScreen()

        fun showDemoGuestCreatePetWarning()

        fun showDemoGuestActivateTrackerWarning()

        fun showEndDemoSuccess()

        fun showEndShareSuccess()

        fun showEndDemoFailure()

        fun showEndShareFailure()

        fun closeView()

        /**
         * Takes Repository.NearbyTracker values, whereas View.showNearbyTrackers takes
         * NearbyTrackerAdapater.Tracker rows.
         */
        fun showNearbyTrackers(nearbyTrackers: List<Repository.NearbyTracker>)
    }

    interface Derenderer {
        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun resume()

        fun pause()

        fun onLinkClicked(pet: TrackerLinkAdapter.LinkRow.Pet, tracker: TrackerLinkAdapter.LinkRow.Tracker, ownership: PetTrackerLink.Ownership)

        fun onNearbyTrackerClicked(tracker: NearbyTrackerAdapater.Tracker)

        /**
         * pet and tracker are nullable, so a row with only one side can still be clicked, while
         * ownership is always required.
         */
        fun onPetClicked(pet: TrackerLinkAdapter.LinkRow.Pet?, tracker: TrackerLinkAdapter.LinkRow.Tracker?, ownership: PetTrackerLink.Ownership)

        fun onTrackerClicked(pet: TrackerLinkAdapter.LinkRow.Pet?, tracker: TrackerLinkAdapter.LinkRow.Tracker?, ownership: PetTrackerLink.Ownership)

        fun onPetDetailsClicked(petId: Long, isEditable: Boolean)

        fun onTrackerDetailsClicked(trackerId: Long)

        fun deletePetClicked(petId: Long)

        fun onDeletePetClicked(petId: Long)

        fun onUnlinkClicked(petId: Long, trackerId: Long, ownership: PetTrackerLink.Ownership)

        fun unlinkPetFromTracker(petId: Long, trackerId: Long)

        fun onReplacePetClicked(trackerId: Long)

        fun onReplaceTrackerClicked(petId: Long)

        fun onEndSharedTrackerClicked(trackerId: Long)

        fun endShare(trackerId: Long)

        fun endDemo(trackerId: Long)

        fun onEndDemoClicked(trackerId: Long)

        fun attemptToCloseView()
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun resume()

        fun pause()

        fun onAssignTrackerClicked(petId: Long)

        fun onAssignPetClicked(trackerId: Long)

        fun onSignUpClicked()

        fun onNearbyTrackerClicked(trackerRemoteId: String)

        fun onPetClicked(petId: Long?, trackerId: Long?, ownership: PetTrackerLink.Ownership)

        /**
         * Parameter order here is trackerId then petId, the reverse of onPetClicked, so swapping
         * the two Long? arguments still compiles.
         */
        fun onTrackerClicked(trackerId: Long?, petId: Long?, ownership: PetTrackerLink.Ownership)

        fun onPetDetailsClicked(petId: Long, isEditable: Boolean)

        fun onTrackerDetailsClicked(trackerId: Long)

        fun deletePet(petId: Long)

        fun onDeletePetClicked(petId: Long)

        fun onUnlinkClicked(petId: Long, trackerId: Long, ownership: PetTrackerLink.Ownership)

        fun unlinkPetFromTracker(petId: Long, trackerId: Long)

        fun endShare(trackerId: Long)

        fun endDemo(trackerId: Long)

        fun onEndDemoClicked(trackerId: Long)

        fun onRemoveSharedTrackerClicked(trackerId: Long)

        fun attemptToCloseView()

        /**
         * Sealed with five subclasses, so any exhaustive when over PetOption must be updated when
         * one is added. The subclasses are not data classes, so equality is by reference.
         */
        sealed class PetOption {
            class DeletePet(val petId: Long, val name: String) : PetOption()
            class UnlinkPet(val petId: Long, val trackerId: Long, val name: String, val ownership: PetTrackerLink.Ownership) : PetOption()
            class ShowDetails(val petId: Long, val isEditable: Boolean) : PetOption()
            class ReplacePet(val trackerId: Long) : PetOption()
            class EndShare(val trackerId: Long) : PetOption()
        }

        /**
         * Like PetOption, this has five sealed subclasses compared by reference. ShowDetails and
         * EndShare here are distinct types from the PetOption classes with the same names.
         */
        sealed class TrackerOption {
            class UnlinkTracker(val petId: Long, val trackerId: Long, val trackerName: String, val ownership: PetTrackerLink.Ownership) : TrackerOption()
            class ShowDetails(val trackerId: Long) : TrackerOption()
            class EndDemo(val trackerId: Long) : TrackerOption()
            class ReplaceTracker(val petId: Long) : TrackerOption()
            class EndShare(val trackerId: Long) : TrackerOption()
        }

        /**
         * Holds a single flag matching the isMobilePayEnabled argument of
         * showActivateTrackerScreen.
         */
        data class Config(
            val isMobilePayEnabled: Boolean
        )
    }

    interface Repository {
        /**
         * A Maybe can complete empty with no value, so callers must handle that case as well as
         * success and error.
         */
        fun getNearbyTracker(): Maybe<NearbyTracker>
        fun deletePet(petId: Long)
        /**
         * Each emission is a whole list of links, not a change set.
         */
        fun observePetTrackerLinks(): Observable<List<PetTrackerLink>>
        fun getTrackerName(trackerId: Long): String

        fun deleteSharedTracker(trackerId: Long)

        fun isDebug(): Boolean

        fun isDemoGuest(): Boolean

        fun getPetName(petId: Long): String

        fun unlinkPetFromTracker(petId: Long, trackerId: Long)

        /**
         * Only endShare returns a Completable; the other mutating calls here return Unit, so the
         * caller gets no result beyond the call returning.
         */
        fun endShare(trackerId: Long): Completable

        /**
         * TimeUnit.MINUTES.toMillis(2) gives 2 × 60 × 1000 = 120,000 ms. As a companion property
         * it is reached as TrackerLink.Repository.trackerNearbyTime.
         */
        companion object {
            // Time window, in milliseconds, for which a tracker counts as nearby
            val trackerNearbyTime = TimeUnit.MINUTES.toMillis(2)
        }

        /**
         * trackerRemoteId is a String, matching Presenter.onNearbyTrackerClicked, and is a
         * separate key from the Long tracker ids used elsewhere in this contract.
         */
        data class NearbyTracker(val trackerRemoteId: String, val type: Type) {
            enum class Type {
                CAT, DOG, V2
            }
        }
    }
}
