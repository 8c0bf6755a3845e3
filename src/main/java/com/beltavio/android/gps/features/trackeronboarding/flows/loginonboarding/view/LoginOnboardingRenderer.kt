/*
 * Turns login-onboarding navigation requests into view calls, first looking up the localized title
 * for each screen in string resources. Some screens share a title. Choose-type and pet-name both
 * get trackeronboarding_almostthere, coverage and location-permission get
 * notrackeractivated_welcome, and tracker-ready and exit get done. Going back and opening the app
 * pass straight through with no title.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.view

import android.content.Context
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.LoginOnboarding

class LoginOnboardingRenderer(val view: LoginOnboarding.View,
                              val context: Context)
    : LoginOnboarding.Renderer {

    override fun goBack() {
        view.goBack()
    }

    override fun showSkipOnboardingDialog() {
        view.showSkipOnboardingDialog(context.getString(R.string.trackeronboarding_skiponboarding))
    }

    override fun showChooseTypeScreen() {
        view.showChooseTypeFragment(context.getString(R.string.trackeronboarding_almostthere))
    }

    /**
     * Unlike the other screen calls, this looks up no title and forwards name and type unchanged.
     */
    override fun showAdvancedPetCreationScreen(name: String, type: PetType) {
        view.showPetCreationFragment(name, type)
    }

    override fun showPetNameScreen(type: PetType) {
        view.showPetNameFragment(context.getString(R.string.trackeronboarding_almostthere), type)
    }

    override fun showCoverageScreen() {
        view.showCoverageFragment(context.getString(R.string.notrackeractivated_welcome))
    }

    override fun showLocationPermissionScreen() {
        view.showLocationPermissionFragment(context.getString(R.string.notrackeractivated_welcome))
    }

    /**
     * Passes the pet name and remote tracker id on to the view along with the done title.
     */
    override fun showTrackerReadyClicked(name: String, trackerRemoteId: String) {
        view.showTrackerReadyFragment(context.getString(R.string.done), name, trackerRemoteId)
    }

    override fun showOnboardingExitScreen(trackerRemoteId: String) {
        view.showOnboardingExitFragment(context.getString(R.string.done), trackerRemoteId)
    }

    override fun openApp() {
        view.openApp()
    }
}
