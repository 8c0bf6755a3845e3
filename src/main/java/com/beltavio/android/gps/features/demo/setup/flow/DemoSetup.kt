/*
 * Defines the contract for the demo setup flow as three nested interfaces: a View that the
 * Presenter drives, a Presenter that gets the View's user events, and a Repository for data and
 * network work. The presenter attaches to a view, gets clicks and the current screen from it, and
 * reports failures as DemoSetupError values mapped from thrown errors. Repository calls return
 * RxJava Singles, apart from getPetRemoteId, sync and getUnassignedPetsCount.
 */
package com.beltavio.android.gps.features.demo.setup.flow

import com.beltavio.android.network.api.RetroDemoApi
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import io.reactivex.Single

interface DemoSetup {
    interface View {
        /**
         * The view passes its current screen to attemptBackPress, so the presenter can choose what
         * back does on that screen.
         */
        enum class Screen {
            INFO, ASSIGN_PET, PET_CREATION, START
        }

        fun showInfoScreen()
        fun showAssignPetScreen()
        fun showCreatePetScreen()
        fun showStartScreenWithSpinner()
        fun disableStartScreenSpinner()
        fun closeView()
        fun goBack()
        /**
         * The error is already mapped to DemoSetupError, so the view never sees the raw throwable.
         */
        fun showError(error: Presenter.DemoSetupError)
    }

    interface Presenter {
        /**
         * Setup errors reuse the error codes of StartDemoModeError, plus some extra possible errors.
         */
        enum class DemoSetupError {
            NO_TRACKER_AVAILABLE, USER_NOT_ELIGIBLE, NO_INTERNET;

            companion object {
                /**
                 * Only a BeltavioNetworkError carries a code. Any other throwable, and any code
                 * other than the two known ones, maps to NO_INTERNET.
                 */
                fun fromException(error: Throwable): DemoSetupError {
                    // Gives null for any other throwable, and also when the code itself is null.
                    val beltavioErrorCode = (error as? BeltavioNetworkError)?.beltavioErrorCode
                    // The codes are read from the API's StartDemoModeError on each call, so the
                    // mapping follows those codes. A network error whose code equals
                    // USER_NOT_ELIGIBLE.code gives USER_NOT_ELIGIBLE, and an IOException gives
                    // NO_INTERNET.
                    val noTracker = RetroDemoApi.StartDemoModeError.NO_TRACKER_AVAILABLE.code
                    val userNotEligible = RetroDemoApi.StartDemoModeError.USER_NOT_ELIGIBLE.code

                    return when (beltavioErrorCode) {
                        noTracker -> NO_TRACKER_AVAILABLE
                        userNotEligible -> USER_NOT_ELIGIBLE
                        // This branch gives the same result as else; it only makes the
                        // non-Beltavio case visible.
                        null -> NO_INTERNET
                        else -> NO_INTERNET
                    }
                }
            }
        }

        /**
         * attachView and detachView bracket the time the presenter may call the view.
         */
        fun attachView(view: View)
        fun attemptBackPress(screen: View.Screen)
        fun detachView()
        fun onAssignPetNewPetClicked()
        fun onAssignPetExistingPetClicked(petId: Long)
        fun onAssignPetSkipClicked()
        fun onStartScreenStartClicked()
        fun onErrorOkClicked()
        /**
         * The view reports the location-permission state at the moment of the click.
         */
        fun onInfoScreenNextClicked(isLocationPermissionGranted: Boolean)
        fun onCreatePetScreenNewPet(details: PetCreationView.Details)
    }

    interface Repository {
        /**
         * The pet id and each coordinate may be null, so a call can leave out the pet or the
         * location.
         */
        fun startDemoMode(petRemoteId: String?, latitude: Double?, longitude: Double?): Single<String>

        /**
         * Returns directly, not as a Single, and may give null. Its type fits startDemoMode's
         * petRemoteId parameter.
         */
        fun getPetRemoteId(petId: Long): String?
        fun getLocationSingle(): Single<Pair<Double, Double>>
        /**
         * Gives a Long id, the same type that uploadPet takes, and uploadPet in turn gives a
         * String.
         */
        fun savePet(details: PetCreationView.Details): Single<Long>
        fun uploadPet(petId: Long): Single<String>

        /**
         * Takes a String id and gives a TrackerId that wraps a Long.
         */
        fun observeShareId(shareRemoteId: String): Single<TrackerId>
        fun sync()
        fun getUnassignedPetsCount(): Int

        /**
         * As a data class, two TrackerId values are equal exactly when their ids are equal.
         */
        data class TrackerId(val id: Long)
    }
}
