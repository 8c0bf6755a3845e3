/*
 * Drives a tracker's activation onboarding by choosing which screen the attached renderer shows as
 * the user moves through activation, coverage, location permission, pet choice or creation, and
 * the ready or exit screen. Renderer callbacks store the user's pet choice in onboardingResult,
 * and assignPetAndCloseView applies it through the repository before finishFlow closes the view.
 * attachRenderer must run first: it picks the opening screen, starts a BLE scan with condition
 * checks off, and starts an io-thread query for firmware updates. finishFlow reads that query's
 * result. detachRenderer restores the scan checks and cancels the query.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.domain

import android.os.Build

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.analytics.TrackerOnboardingAnalytics
import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.network.log.SLog

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import obfuscated.logError

class ActivationOnboardingPresenter(
    val repository: ActivationOnboarding.Repository,
    val trackerId: Long,
    val scanModule: BleScanModule,
    val firmwareAnalytics: FirmwareUpdateAnalytics
) : ActivationOnboarding.Presenter {

    /**
     * Read once at construction, so later repository changes such as consumeOnboarding do not
     * change how this presenter routes.
     */
    private val isOnboardingRequired: Boolean = repository.isOnboardingRequired
    /**
     * Null means no pet action is pending, and skipping resets it to null so nothing is saved.
     */
    private var onboardingResult: OnboardingResult? = null
    private val trackerRemoteId: String = repository.getTrackerRemoteId(trackerId)

    override val analyticsSource = when (repository.isFirstActivation) {
        true -> TrackerOnboardingAnalytics.Source.FIRST_ACTIVATION
        false -> TrackerOnboardingAnalytics.Source.ADDITIONAL_ACTIVATION
    }

    private var renderer: ActivationOnboarding.Renderer? = null
    /**
     * Volatile because the io-scheduler callback writes it while finishFlow reads it on another
     * thread. It stays false until the query succeeds, so finishing early never offers the
     * firmware screen.
     */
    @Volatile
    private var isFirmwareUpdateAvailable = false
    /**
     * Starts as an already-disposed Disposable, so detachRenderer can dispose it even if no query
     * was ever subscribed.
     */
    private var firmwareUpdateDisposable: Disposable = Disposables.disposed()

    override fun onAttemptToClose() {
        renderer?.showSkipOnboardingDialog()
    }

    override fun onSkipOnboardingClicked() {
        onboardingResult = null
        finishFlow()
    }

    override fun onTrackerActivatedNextClicked() {
        // Required onboarding goes to coverage and then permissions. Otherwise, with 0 trackerless
        // pets there is nothing to assign, so the user picks a pet type; with any other count the
        // assign-pet screen shows.
        if (isOnboardingRequired) {
            repository.consumeOnboarding()
            renderer?.showCoverageScreen()
        } else {
            when (repository.trackerlessPetsCount) {
                0 -> renderer?.showChooseTypeScreen()
                else -> renderer?.showAssignPetScreen()
            }
        }
    }

    override fun onCoverageNextClicked() {
        renderer?.showLocationPermissionScreen()
    }

    /**
     * A tracker that already has a pet skips the assign step and goes straight to the ready check
     * with that pet's name.
     */
    override fun onNotificationOkClicked() {
        val assignedPetId = repository.getAssignedPetId(trackerId)
        when (assignedPetId) {
            null -> renderer?.showAssignPetScreen()
            else -> showTrackerReadyScreen(repository.getPetName(assignedPetId))
        }
    }

    override fun onAssignPetPetClicked(petId: Long) {
        val name = repository.getPetName(petId)
        onboardingResult = OnboardingResult.AssignPet(petId, name)
        showTrackerReadyScreen(name)
    }

    override fun onAssignPetNewPetClicked() {
        renderer?.showChooseTypeScreen()
    }

    override fun onPetTypeChosen(type: PetType) {
        renderer?.showPetNameScreen(type)
    }

    override fun onPetNameAdvancedClicked(name: String, type: PetType) {
        renderer?.showAdvancedPetCreationScreen(name, type)
    }

    override fun onPetNameNextClicked(name: String, type: PetType) {
        val pet = OnboardingPetDetails(
            name = name,
            type = type
        )

        onboardingResult = OnboardingResult.CreatePet(pet)

        showTrackerReadyScreen(name)
    }

    override fun onPetCreationDone(details: OnboardingPetDetails) {
        onboardingResult = OnboardingResult.CreatePet(details)
        // Throws IllegalArgumentException if the details arrive without a name, after the result
        // has already been recorded.
        requireNotNull(details.name) { "name is required at this point " }.let { petName ->
            showTrackerReadyScreen(petName)
        }
    }

    override fun onTrackerReadyStartClicked() {
        assignPetAndCloseView()
    }

    override fun onOnboardingExitStartClicked() {
        assignPetAndCloseView()
    }

    /**
     * Both start buttons end here. A null result, as after a skip or with a pre-assigned pet,
     * saves nothing but still finishes the flow.
     */
    private fun assignPetAndCloseView() {
        when (val result = onboardingResult) {
            is OnboardingResult.CreatePet -> {
                repository.saveAndAssignPet(result.petDetails, trackerId)
            }
            is OnboardingResult.AssignPet -> {
                repository.assignPetToTracker(result.petId, trackerId)
            }
            null -> Unit
        }

        finishFlow()
    }

    private fun finishFlow() {
        // The firmware screen is considered only on API 18 or newer, and only after the query has
        // reported an update. A NotReady status only logs its reasons, and closeView runs in every
        // case.
        if (isFirmwareUpdateAvailable && Build.VERSION.SDK_INT >= 18) {
            val updateStatus = repository.isFirmwareUpdateReady(trackerId)
            if (updateStatus == ActivationOnboarding.Repository.FirmwareUpdateReady.Ready) {
                firmwareAnalytics.logOnboardingFirmwareUpdateShownSuccess()
                renderer?.showFirmwareUpdateScreen(trackerId)
            } else if (updateStatus is ActivationOnboarding.Repository.FirmwareUpdateReady.NotReady) {
                firmwareAnalytics.logOnboardingFirmwareUpdateShownFailure(updateStatus.reasons)
            }
        }
        renderer?.closeView()
    }

    /**
     * When the tracker is not ready, the exit screen shows instead and the pet name goes unused.
     * Both screens get the remote id captured at construction.
     */
    private fun showTrackerReadyScreen(petName: String) {
        if (repository.isTrackerReady(trackerId)) {
            renderer?.showTrackerReadyClicked(petName, trackerRemoteId)
        } else {
            renderer?.showOnboardingExitScreen(trackerRemoteId)
        }
    }

    /**
     * Back is ignored on the activation screen. On choose-type with 0 trackerless pets, that
     * screen is the first pet step, so back offers the skip dialog, as it does on assign-pet.
     */
    override fun attemptBackPress(screen: ActivationOnboarding.View.Screen) {
        when (screen) {
            ActivationOnboarding.View.Screen.TRACKER_ACTIVATED -> Unit // nop
            ActivationOnboarding.View.Screen.CHOOSE_TYPE ->
                when (repository.trackerlessPetsCount) {
                    0 -> renderer?.showSkipOnboardingDialog()
                    else -> renderer?.goBack()
                }

            ActivationOnboarding.View.Screen.ASSIGN_PET -> renderer?.showSkipOnboardingDialog()
            else -> renderer?.goBack()
        }
    }

    override fun attachRenderer(renderer: ActivationOnboarding.Renderer) {
        this.renderer = renderer

        // With no pet assigned, the activation screen shows. With a pet assigned and no onboarding
        // required, the flow jumps to the ready check with that pet's name. Otherwise the
        // activation screen shows.
        val assignedPetId = repository.getAssignedPetId(trackerId)

        if (assignedPetId == null) {
            renderer.showTrackerActivatedScreen(
                isOnboardingRequired
            )
        } else if (!isOnboardingRequired) {
            showTrackerReadyScreen(repository.getPetName(assignedPetId))
        } else if (isOnboardingRequired) {
            val isOnboardingRequired = isOnboardingRequired
            renderer.showTrackerActivatedScreen(isOnboardingRequired)
        }
        // Scan condition checks stay off while a renderer is attached; detachRenderer turns them
        // back on.
        scanModule.isScanConditionCheckEnabled = false
        scanModule.triggerScan()

        // The success value only sets the flag. An error is logged, and the flag then stays false.
        firmwareUpdateDisposable = repository.isFirmwareUpdateAvailable(trackerId)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logError("Error querying firmware update status: ", it, SLog.Companion) },
                onSuccess = { isFirmwareUpdateAvailable = it })
    }

    override fun detachRenderer() {
        renderer = null
        scanModule.isScanConditionCheckEnabled = true
        firmwareUpdateDisposable.dispose()
    }

    /**
     * Holds the pending pet action until the flow ends. AssignPet keeps the name, but only petId
     * is used when it is applied.
     */
    private sealed class OnboardingResult {
        class CreatePet(val petDetails: OnboardingPetDetails) : OnboardingResult()
        class AssignPet(val petId: Long, val name: String) : OnboardingResult()
    }
}
