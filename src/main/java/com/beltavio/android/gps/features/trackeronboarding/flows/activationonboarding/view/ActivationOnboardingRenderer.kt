/*
 * Adapts the flow's Renderer calls to the View: each screen request goes to the matching View
 * method, most with a title read from resources through the context. Setup steps use
 * trackeronboarding_almostthere, post-activation screens trackeronboarding_great, and the
 * tracker-ready and exit screens R.string.done. goBack, closeView, firmware update and advanced
 * pet creation pass no title.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.view

import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding

/**
 * Keeps no state besides the context used to resolve strings and the view that receives every
 * call.
 */
class ActivationOnboardingRenderer(val context: Context, val view: ActivationOnboarding.View) : ActivationOnboarding.Renderer {

    override fun goBack() = view.goBack()

    override fun showChooseTypeScreen() =
            view.showChooseTypeFragment(context.getString(R.string.trackeronboarding_almostthere))

    override fun showPetNameScreen(type: PetType) =
            view.showPetNameFragment(context.getString(R.string.trackeronboarding_almostthere), type)

    override fun showAdvancedPetCreationScreen(name: String, type: PetType) =
            view.showPetCreationFragment(name, type)

    override fun showAssignPetScreen() =
            view.showAssignPetFragment(context.getString(R.string.trackeronboarding_almostthere))

    override fun showTrackerActivatedScreen(isOnboardingRequired: Boolean) =
            view.showTrackerActivatedFragment(context.getString(R.string.trackeronboarding_great),
                    isOnboardingRequired)

    override fun showLocationPermissionScreen() =
            view.showNotificationFragment(context.getString(R.string.trackeronboarding_great))

    override fun showCoverageScreen() = view.showCoverageFragment(context.getString(R.string.trackeronboarding_great))

    override fun showSkipOnboardingDialog() =
            view.showSkipOnboardingDialog(context.getString(R.string.trackeronboarding_skipoassigningpet))

    override fun closeView() = view.finishActivity()

    /**
     * JELLY_BEAN_MR2 is API 18, so lint makes callers check the SDK level before requesting the
     * firmware update activity.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    override fun showFirmwareUpdateScreen(trackerId: Long) = view.showFirmwareUpdateActivity(trackerId)

    /**
     * Both final screens take the tracker's remote id string, unlike the numeric local id used for
     * firmware updates.
     */
    override fun showTrackerReadyClicked(name: String, trackerRemoteId: String) =
            view.showTrackerReadyFragment(context.getString(R.string.done), name, trackerRemoteId)

    override fun showOnboardingExitScreen(trackerRemoteId: String) =
            view.showOnboardingExitFragment(context.getString(R.string.done), trackerRemoteId)
}
