/*
 * Drives the pet and tracker link screen by turning taps into option lists or screens on an
 * attached renderer. resume subscribes to the repository's link stream and, for users who are not
 * demo guests, to a nearby-tracker lookup. Both run on the io scheduler and are delivered on
 * uiThread, and pause cancels them. End-share and end-demo requests live in a separate composite
 * that only detachRenderer clears. Construction starts a BLE scan with the scan condition check
 * off, and detachRenderer turns the check back on; renderer calls made while detached are dropped
 * by the null-safe calls.
 */
package com.beltavio.android.gps.features.trackerlink.domain

import com.beltavio.android.gps.analytics.ActivationReminderAnalytics
import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.trackerlink.TrackerLink
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Presenter.PetOption
import com.beltavio.android.gps.features.trackerlink.TrackerLink.Presenter.TrackerOption
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class TrackerLinkPresenter(
    private val repository: TrackerLink.Repository,
    private val uiThread: Scheduler,
    private val config: TrackerLink.Presenter.Config,
    private val analytics: ActivationReminderAnalytics.TrackerLink,
    private val scanModule: BleScanModule,
    private val demoModeAnalytics: GpsDemoModeAnalytics.Interaction
) : TrackerLink.Presenter {

    /**
     * Holds only the subscriptions made in resume, so pause and detachRenderer can cancel them
     * without touching end-share work.
     */
    private var disposables = CompositeDisposable()
    /**
     * Read once at construction; later branching uses this snapshot, while endDemo's analytics
     * call asks the repository again.
     */
    private val isDemoGuest = repository.isDemoGuest()
    private var renderer: TrackerLink.Renderer? = null
    /**
     * Lives for the whole presenter, so trackerShown is logged at most once even across several
     * pause and resume cycles.
     */
    private var isNearbyTrackerAvailableEventLogged = false
    /**
     * Building this composite disables the scan condition check and triggers a scan as a side
     * effect, before any renderer is attached. It holds endShare and endDemo requests, which pause
     * leaves running and only detachRenderer cancels.
     */
    private var removeUnownedTrackerDisposable = CompositeDisposable().apply {
        scanModule.run {
            isScanConditionCheckEnabled = false
            triggerScan()
        }
    }

    override fun attachRenderer(renderer: TrackerLink.Renderer) {
        this.renderer = renderer
    }

    override fun attemptToCloseView() {
        this.renderer?.closeView()
    }

    override fun deletePet(petId: Long) {
        repository.deletePet(petId)
    }

    override fun detachRenderer() {
        // Restores the check that was switched off when this presenter was constructed.
        scanModule.isScanConditionCheckEnabled = true
        this.renderer = null
        // clear cancels any in-flight end-share or end-demo request but keeps the composite usable
        // for later additions, unlike dispose.
        this.removeUnownedTrackerDisposable.clear()
        this.disposables.clear()
    }

    override fun endDemo(trackerId: Long) {
        // deleteSharedTracker runs in doOnComplete on the io thread, so the local tracker is
        // removed only after the remote end-share completes; on error nothing is deleted. On
        // success the view is also closed.
        removeUnownedTrackerDisposable += repository.endShare(trackerId)
            .subscribeOn(Schedulers.io())
            .doOnComplete { repository.deleteSharedTracker(trackerId) }
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    renderer?.showEndDemoFailure()
                    SLog.e("Failed to end share: ${it.message}")
                },
                onComplete = {
                    demoModeAnalytics.endDemoShare(repository.isDemoGuest())
                    renderer?.showEndDemoSuccess()
                    renderer?.closeView()
                }
            )
    }

    override fun endShare(trackerId: Long) {
        // Same chain as endDemo, but it records no demo analytics and leaves the view open after
        // success.
        removeUnownedTrackerDisposable += repository.endShare(trackerId)
            .subscribeOn(Schedulers.io())
            .doOnComplete { repository.deleteSharedTracker(trackerId) }
            .observeOn(uiThread)
            .subscribeBy(
                onError = {
                    renderer?.showEndShareFailure()
                    SLog.e("Failed to end share: ${it.message}")
                },
                onComplete = {
                    renderer?.showEndShareSuccess()
                }
            )
    }

    override fun onAssignPetClicked(trackerId: Long) {
        renderer?.showPetSelectionScreen(trackerId)
    }

    override fun onAssignTrackerClicked(petId: Long) {
        renderer?.showAssignTrackerScreen(petId)
    }

    override fun onDeletePetClicked(petId: Long) {
        // The pet name is fetched synchronously on the calling thread to label the dialog.
        renderer?.showDeletePetDialog(petId, repository.getPetName(petId))
    }

    override fun onEndDemoClicked(trackerId: Long) {
        renderer?.showEndDemoDialog(trackerId)
    }

    override fun onNearbyTrackerClicked(trackerRemoteId: String) {
        analytics.trackerSelected()
        // The mobile-pay flag comes from the injected config, not from the tracker.
        renderer?.showActivateTrackerScreen(config.isMobilePayEnabled, trackerRemoteId)
    }

    /**
     * Covers all four null combinations. For example, petId 5 with a null trackerId and Shared
     * ownership ends in showPetWithoutTrackerOptions, which shows nothing. The placeholder row
     * added in resume, with both ids null, reaches the third branch.
     */
    override fun onPetClicked(petId: Long?, trackerId: Long?, ownership: PetTrackerLink.Ownership) {
        when {
            petId != null && trackerId != null -> showPetOptionWithTracker(petId, trackerId, ownership)
            petId != null && trackerId == null -> showPetWithoutTrackerOptions(petId, ownership)
            petId == null && trackerId == null -> when {
                !isDemoGuest -> renderer?.showCreatePetScreen()
                isDemoGuest -> renderer?.showDemoGuestCreatePetWarning()
            }
            // A tracker with no pet: its owner gets the pet picker, a shared one offers only
            // ending the share, and a demo one does nothing.
            petId == null && trackerId != null -> when (ownership) {
                PetTrackerLink.Ownership.Me -> onAssignPetClicked(trackerId)
                PetTrackerLink.Ownership.Shared -> onSharedPetClickedWithoutPet(trackerId)
                PetTrackerLink.Ownership.Demo -> { /* noop */ }
            }
        }
    }

    private fun onSharedPetClickedWithoutPet(trackerId: Long) {
        renderer?.showPetOptions(listOf(PetOption.EndShare(trackerId)))
    }

    private fun showPetOptionWithTracker(petId: Long, trackerId: Long, ownership: PetTrackerLink.Ownership) {
        // These are lazy so the pet name is read only by branches that use it; the Shared list
        // never queries the repository.
        val petName by lazy { repository.getPetName(petId) }
        val showDetails = PetOption.ShowDetails(petId, ownership.isPetEditable)
        val deletePet by lazy { PetOption.DeletePet(petId, petName) }
        val unlinkPet by lazy { PetOption.UnlinkPet(petId, trackerId, petName, ownership) }

        val options = when (ownership) {
            PetTrackerLink.Ownership.Me -> listOf(showDetails, PetOption.ReplacePet(trackerId), unlinkPet, deletePet)
            PetTrackerLink.Ownership.Shared -> listOf(showDetails, PetOption.EndShare(trackerId))
            // Demo guests may view the pet but not delete it; listOfNotNull drops the null entry.
            PetTrackerLink.Ownership.Demo -> listOfNotNull(showDetails, if (!isDemoGuest) deletePet else null)
        }
        renderer?.showPetOptions(options)
    }

    /**
     * Only the owner gets options. A demo guest who owns the pet sees only DeletePet, because
     * takeUnless turns ShowDetails into null.
     */
    private fun showPetWithoutTrackerOptions(petId: Long, ownership: PetTrackerLink.Ownership) {
        when (ownership) {
            PetTrackerLink.Ownership.Shared,
            PetTrackerLink.Ownership.Demo -> {
                // no options accessible
            }
            PetTrackerLink.Ownership.Me -> renderer?.showPetOptions(
                listOfNotNull(
                    PetOption.ShowDetails(petId, ownership.isPetEditable).takeUnless { isDemoGuest },
                    PetOption.DeletePet(petId, repository.getPetName(petId))
                )
            )
        }
    }

    override fun onPetDetailsClicked(petId: Long, isEditable: Boolean) {
        renderer?.showPetDetailsScreen(petId, isEditable)
    }

    override fun onRemoveSharedTrackerClicked(trackerId: Long) {
        renderer?.showEndShareDialog(trackerId)
    }

    override fun onSignUpClicked() {
        renderer?.showSignUpScreen()
    }

    /**
     * Mirrors onPetClicked from the tracker column. The placeholder row with both ids null opens
     * tracker activation, or shows a warning to demo guests.
     */
    override fun onTrackerClicked(trackerId: Long?, petId: Long?, ownership: PetTrackerLink.Ownership) {
        when {
            trackerId != null && petId != null -> showTrackerOptionsWithPet(trackerId, petId, ownership)
            trackerId != null && petId == null -> showTrackerOptionsWithoutPet(trackerId, ownership)
            trackerId == null && petId == null -> when {
                !isDemoGuest -> onActivateTrackerClicked()
                isDemoGuest -> renderer?.showDemoGuestActivateTrackerWarning()
            }
            trackerId == null && petId != null -> when (ownership) {
                PetTrackerLink.Ownership.Me -> onAssignTrackerClicked(petId)
                PetTrackerLink.Ownership.Shared -> { /* noop */
                }
                PetTrackerLink.Ownership.Demo -> { /* noop */
                }
            }
        }
    }

    private fun onActivateTrackerClicked() {
        renderer?.showPreActivateTrackerScreen()
    }

    override fun onTrackerDetailsClicked(trackerId: Long) {
        renderer?.showTrackerDetailsScreen(trackerId)
    }

    // Used as an expression so that every ownership has to be handled
    override fun onUnlinkClicked(petId: Long, trackerId: Long, ownership: PetTrackerLink.Ownership): Unit =
        when (ownership) {
            // The explicit Unit is needed because the null-safe call yields Unit?, while this when
            // expression must have type Unit.
            PetTrackerLink.Ownership.Me -> {
                renderer?.showUnlinkDialog(
                    petId,
                    trackerId,
                    repository.getPetName(petId),
                    repository.getTrackerName(trackerId)
                )
                Unit
            }
            PetTrackerLink.Ownership.Shared,
            PetTrackerLink.Ownership.Demo -> {
            }
        }

    override fun pause() {
        disposables.clear()
    }

    override fun resume() {
        // Each emission gets a placeholder link with null pet and tracker owned by Me, then the
        // list is sorted, so the placeholder's position follows PetTrackerLink's ordering. An
        // error is only logged and ends the stream until the next resume.
        disposables += repository.observePetTrackerLinks()
            .subscribeOn(Schedulers.io())
            .map { it + listOf(PetTrackerLink(null, null, PetTrackerLink.Ownership.Me)) }
            .map { it.sorted() }
            .observeOn(uiThread)
            .subscribeBy(
                onNext = { petTrackerLinks ->
                    renderer?.showPetTrackerLinks(petTrackerLinks)
                },
                onError = {
                    SLog.e("Error during observing pet/tracker links: ${it.message}")
                }
            )

        // Demo guests never look up nearby trackers, so they see no nearby tracker and no
        // trackerShown event.
        when {
            isDemoGuest -> Unit
            !isDemoGuest -> {
                // The lookup yields a single tracker, which is shown as a one-element list. The
                // analytics call runs in doOnSuccess on the io thread before delivery switches to
                // uiThread.
                disposables += repository.getNearbyTracker()
                    .subscribeOn(Schedulers.io())
                    .doOnSuccess { logNearbyTrackerAvailable() }
                    .observeOn(uiThread)
                    .subscribeBy(
                        onError = {
                            SLog.e("Error during observing of nearby trackers: ${it.message}")
                        },
                        onSuccess = { tracker ->
                            renderer?.showNearbyTrackers(listOf(tracker))
                        }
                    )
            }
        }
    }

    private fun logNearbyTrackerAvailable() {
        // Setting the flag before logging keeps later successes in this presenter from logging
        // again.
        if (!isNearbyTrackerAvailableEventLogged) {
            isNearbyTrackerAvailableEventLogged = true
            analytics.trackerShown()
        }
    }

    override fun unlinkPetFromTracker(petId: Long, trackerId: Long) {
        repository.unlinkPetFromTracker(petId, trackerId)
    }

    /**
     * Only the owner can replace or unlink. UnlinkTracker carries the tracker name, which is read
     * eagerly here for that branch.
     */
    private fun showTrackerOptionsWithPet(trackerId: Long, petId: Long, ownership: PetTrackerLink.Ownership) {
        val showDetails = TrackerOption.ShowDetails(trackerId)
        val options = when (ownership) {
            PetTrackerLink.Ownership.Me -> listOf(
                showDetails,
                TrackerOption.ReplaceTracker(petId),
                TrackerOption.UnlinkTracker(petId, trackerId, repository.getTrackerName(trackerId), ownership)
            )
            PetTrackerLink.Ownership.Shared -> listOf(showDetails, TrackerOption.EndShare(trackerId))
            PetTrackerLink.Ownership.Demo -> listOf(showDetails, TrackerOption.EndDemo(trackerId))
        }
        renderer?.showTrackerOptions(options)
    }

    private fun showTrackerOptionsWithoutPet(trackerId: Long, ownership: PetTrackerLink.Ownership) {
        // This is lazy because the Me branch never builds ShowDetails; an owned tracker without a
        // pet goes straight to its details screen.
        val showDetails by lazy { TrackerOption.ShowDetails(trackerId) }
        when (ownership) {
            PetTrackerLink.Ownership.Shared -> renderer?.showTrackerOptions(
                listOf(showDetails, TrackerOption.EndShare(trackerId))
            )
            PetTrackerLink.Ownership.Demo -> renderer?.showTrackerOptions(
                listOf(showDetails, TrackerOption.EndDemo(trackerId))
            )
            PetTrackerLink.Ownership.Me -> onTrackerDetailsClicked(trackerId)
        }
    }
}
