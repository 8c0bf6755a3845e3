/*
 * Declares the contracts of the activation onboarding flow without implementing any of them.
 * Repository answers questions about pets, trackers and firmware for a tracker id. Presenter
 * receives user actions from the onboarding screens. It is given a Renderer through attachRenderer
 * and releases it through detachRenderer. Renderer and View expose screen-level commands. Pet
 * creation passes a PetType from the type choice into the name screen and then into pet creation.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding

import android.os.Build

import androidx.annotation.RequiresApi

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.analytics.TrackerOnboardingAnalytics
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails

import io.reactivex.Single

interface ActivationOnboarding {
  interface Repository {
    /**
     * Either the firmware update can start, or it cannot. In the second case the list holds every
     * reason that blocks it, so more than one reason can be reported at once.
     */
    sealed class FirmwareUpdateReady {
      object Ready : FirmwareUpdateReady()
      class NotReady(val reasons: List<Reason>) : FirmwareUpdateReady() {
        enum class Reason {
          NOT_CONNECTED,
          BLUETOOTH_OFF,
          NO_LOGIN,
          NO_PERMISSION,
          BLE_MISSING,
          UNSUPPORTED_VERSION,
          GPS_BATTERY_SAVING_MODE,
          GPS_OFF,
          TRACKER_NOT_SUPPORTED,
          LOCATION_MANAGER_MISSING
        }
      }
    }

    val isOnboardingRequired: Boolean
    val isFirstActivation: Boolean
    val trackerlessPetsCount: Int

    fun getPetName(petId: Long): String
    fun assignPetToTracker(petId: Long, trackerId: Long)
    /**
     * The result is nullable, so callers must handle a tracker that has no pet id.
     */
    fun getAssignedPetId(trackerId: Long): Long?
    fun saveAndAssignPet(details: OnboardingPetDetails, trackerId: Long)
    fun getTrackerRemoteId(trackerId: Long): String
    fun consumeOnboarding()
    /**
     * These checks return synchronously, while isFirmwareUpdateAvailable returns a Single and must
     * be subscribed to before it gives an answer.
     */
    fun isFirmwareUpdateReady(trackerId: Long): FirmwareUpdateReady
    fun isTrackerReady(trackerId: Long): Boolean
    fun isFirmwareUpdateAvailable(trackerId: Long): Single<Boolean>
  }

  interface View {
    /**
     * The value passed to attemptBackPress says which screen the back press came from, so one
     * method can handle back for every step.
     */
    enum class Screen {
      TRACKER_ACTIVATED,
      COVERAGE,
      NOTIFICATION,
      ASSIGN_PET,
      CHOOSE_TYPE,
      PET_NAME,
      PET_CREATION,
      TRACKER_READY,
      ONBOARDING_EXIT
    }

    fun showTrackerActivatedFragment(title: String, withPageIndicator: Boolean)
    fun showCoverageFragment(title: String)
    fun showNotificationFragment(title: String)
    fun showAssignPetFragment(title: String)
    fun showChooseTypeFragment(title: String)
    fun showPetNameFragment(title: String, type: PetType)
    /**
     * Pet creation receives the name and type gathered on the earlier screens rather than a title.
     */
    fun showPetCreationFragment(name: String, type: PetType)
    fun showTrackerReadyFragment(title: String, name: String, trackerRemoteId: String)
    fun showOnboardingExitFragment(title: String, trackerRemoteId: String)
    fun showSkipOnboardingDialog(message: String)
    fun finishActivity()
    fun goBack()

    /**
     * The annotation makes lint require callers to check that the device runs at least
     * JELLY_BEAN_MR2 before they call this.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun showFirmwareUpdateActivity(trackerId: Long)
  }

  interface Presenter {
    val analyticsSource: TrackerOnboardingAnalytics.Source
    fun attachRenderer(renderer: Renderer)
    fun detachRenderer()

    fun onSkipOnboardingClicked()
    fun onAttemptToClose()
    fun onTrackerActivatedNextClicked()
    fun onCoverageNextClicked()
    fun onNotificationOkClicked()
    fun onAssignPetPetClicked(petId: Long)
    fun onAssignPetNewPetClicked()
    fun onPetTypeChosen(type: PetType)
    fun onPetNameNextClicked(name: String, type: PetType)
    /**
     * There are two ways forward from the name screen. One continues the flow with the entered
     * name and type, and the other opens advanced pet creation with the same values.
     */
    fun onPetNameAdvancedClicked(name: String, type: PetType)
    fun onPetCreationDone(details: OnboardingPetDetails)
    fun onTrackerReadyStartClicked()
    fun onOnboardingExitStartClicked()
    /**
     * The Screen argument tells the presenter which step is showing, so it can choose between
     * going back a step and closing the flow.
     */
    fun attemptBackPress(screen: View.Screen)
  }

  interface Renderer {
    fun showTrackerActivatedScreen(isOnboardingRequired: Boolean)
    fun showCoverageScreen()
    fun showLocationPermissionScreen()
    fun showSkipOnboardingDialog()
    fun closeView()
    fun showAssignPetScreen()
    fun showChooseTypeScreen()
    fun showPetNameScreen(type: PetType)
    fun showAdvancedPetCreationScreen(name: String, type: PetType)
    fun showTrackerReadyClicked(name: String, trackerRemoteId: String)
    fun showOnboardingExitScreen(trackerRemoteId: String)

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun showFirmwareUpdateScreen(trackerId: Long)
    fun goBack()
  }
}
