/*
 * Contracts for an onboarding flow shown after login, which steps from coverage and location
 * permission through choosing a pet type and naming the pet (or advanced creation) to a
 * tracker-ready or exit screen. The Presenter takes user events and tells a Renderer which step to
 * show next. The View mirrors those steps as titled fragments. The Repository decides whether the
 * flow applies, supplies the tracker, and saves the pet. attachRenderer comes before any event,
 * and detachRenderer is called when the renderer goes away.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails

interface LoginOnboarding {
    interface Renderer {
        // flow
        fun showCoverageScreen()
        fun showLocationPermissionScreen()
        fun showChooseTypeScreen()
        fun showPetNameScreen(type: PetType)
        fun showAdvancedPetCreationScreen(name: String, type: PetType)
        /**
         * Receives the tracker's hardware id as trackerRemoteId, not its numeric row id.
         */
        fun showTrackerReadyClicked(name: String, trackerRemoteId: String)
        fun showOnboardingExitScreen(trackerRemoteId: String)
        fun showSkipOnboardingDialog()

        // actions
        fun goBack()
        fun openApp()
    }

    interface View {
        /**
         * Identifies the visible step so that attemptBackPress can treat back differently per
         * step.
         */
        enum class Screen {
            COVERAGE, LOCATION_PERMISSION,
            CHOOSE_TYPE, PET_NAME, PET_CREATION, TRACKER_READY, ONBOARDING_EXIT
        }
        // flow
        fun showCoverageFragment(title: String)
        fun showLocationPermissionFragment(title: String)
        fun showChooseTypeFragment(title: String)
        fun showPetNameFragment(title: String, type: PetType)
        fun showPetCreationFragment(name: String, type: PetType)
        fun showTrackerReadyFragment(title: String, name: String, trackerRemoteId: String)
        fun showOnboardingExitFragment(title: String, trackerRemoteId: String)
        fun showSkipOnboardingDialog(message: String)

        // actions
        fun goBack()
        fun openApp()
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()

        fun onCoverageNextClicked()
        fun onLocationPermissionClicked()
        fun onPetTypeChosen(type: PetType)
        fun onPetNameNextClicked(name: String, type: PetType)
        fun onPetNameAdvancedClicked(name: String, type: PetType)
        fun onPetCreationDone(details: OnboardingPetDetails)
        fun onTrackerReadyStartClicked()
        fun onOnboardingExitStartClicked()
        fun onSkipOnboardingClicked()

        fun onAttemptToClose()
        /**
         * Takes the current screen because back is ignored, turned into a skip prompt, or passed
         * on, depending on the step.
         */
        fun attemptBackPress(screen: View.Screen)
    }

    interface Repository {
        /**
         * Checked first when a renderer attaches; false sends the user straight into the app.
         */
        fun isOnboardingRequired(): Boolean
        fun getTrackerInfo(): TrackerInfo
        fun saveAndAssignPet(trackerInfo: TrackerInfo, details: OnboardingPetDetails)
        fun isTrackerReady(trackerId: Long): Boolean
        fun consumeOnboarding()

        /**
         * trackerId is the local row id used for the readiness check, while trackerHwId is the
         * hardware id that the pet is linked by and that screens receive.
         */
        data class TrackerInfo(
            val trackerId: Long,
            val trackerHwId: String
        )
    }
}
