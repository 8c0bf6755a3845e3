/*
 * Runs the onboarding steps. On attach it either opens the app or loads the tracker, marks
 * onboarding consumed at once, and shows the coverage screen. Click handlers move the renderer
 * forward one step. Naming the pet stores its details and then picks the ready or exit screen by
 * tracker readiness. Every finishing path saves the stored pet, if there is one, and opens the
 * app. trackerInfo is set only on the onboarding branch of attach, so attach must run before any
 * handler that reads it.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.domain

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.LoginOnboarding

class LoginOnboardingPresenter(
    val repository: LoginOnboarding.Repository
) : LoginOnboarding.Presenter {
    /**
     * Null after detach, so renderer calls then do nothing while state still changes.
     */
    private var renderer: LoginOnboarding.Renderer? = null
    /**
     * Set by the name or advanced step; null means nothing is saved on finish.
     */
    private var petDetails: OnboardingPetDetails? = null
    /**
     * Read by showTrackerReadyScreen and by the save path; reading it before attach's onboarding
     * branch throws.
     */
    private lateinit var trackerInfo: LoginOnboarding.Repository.TrackerInfo

    private fun showTrackerReadyScreen(name: String) {
        // Readiness uses the numeric id, but both screens receive the hardware id.
        if (repository.isTrackerReady(trackerInfo.trackerId))
            renderer?.showTrackerReadyClicked(name, trackerInfo.trackerHwId)
        else
            renderer?.showOnboardingExitScreen(trackerInfo.trackerHwId)
    }

    private fun savePetAndCloseView() {
        // The lambda reads trackerInfo only when details exist.
        petDetails?.let { repository.saveAndAssignPet(trackerInfo, it) }
        renderer?.openApp()
    }

    override fun attachRenderer(renderer: LoginOnboarding.Renderer) {
        this.renderer = renderer

        if (!repository.isOnboardingRequired()) {
            renderer.openApp()
        } else {
            trackerInfo = repository.getTrackerInfo()
            // Consumed on entry rather than when the flow finishes.
            repository.consumeOnboarding()

            renderer.showCoverageScreen()
        }
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun attemptBackPress(screen: LoginOnboarding.View.Screen) {
        when (screen) {
            // Back does nothing on the first screen.
            LoginOnboarding.View.Screen.COVERAGE -> return
            // Back from type choice asks to skip rather than returning to location permission.
            LoginOnboarding.View.Screen.CHOOSE_TYPE -> renderer?.showSkipOnboardingDialog()
            else -> renderer?.goBack()
        }
    }

    override fun onAttemptToClose() {
        renderer?.showSkipOnboardingDialog()
    }

    override fun onCoverageNextClicked() {
        renderer?.showLocationPermissionScreen()
    }

    override fun onLocationPermissionClicked() {
        renderer?.showChooseTypeScreen()
    }

    override fun onPetTypeChosen(type: PetType) {
        renderer?.showPetNameScreen(type)
    }

    override fun onPetNameNextClicked(name: String, type: PetType) {
        petDetails = OnboardingPetDetails(name = name, type = type)
        showTrackerReadyScreen(name)
    }

    override fun onPetNameAdvancedClicked(name: String, type: PetType) {
        renderer?.showAdvancedPetCreationScreen(name, type)
    }

    override fun onPetCreationDone(details: OnboardingPetDetails) {
        petDetails = details
        // Throws IllegalArgumentException if advanced creation returns details without a name.
        showTrackerReadyScreen(requireNotNull(details.name) { "name is required at this point " })
    }

    /**
     * Both finishing screens save and open the app the same way.
     */
    override fun onTrackerReadyStartClicked() = savePetAndCloseView()
    override fun onOnboardingExitStartClicked() {
        savePetAndCloseView()
    }
    override fun onSkipOnboardingClicked() {
        // Clearing the details means no pet is saved and trackerInfo is not read.
        petDetails = null
        savePetAndCloseView()
    }
}
