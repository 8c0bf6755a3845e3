/*
 * Builds the onboarding pages from string and drawable resources and hands them to the view. Each
 * private builder reads a title and description through the context, wraps them with a header
 * image in an Onboarding.Item and creates a fragment via OnboardingFragment.newInstance.
 * renderOnboardingFragments collects them in a fixed order and passes the list to
 * view.addFragmentList, while openApp just forwards to the view.
 */
package com.beltavio.android.gps.features.onboarding.view.renderer

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.onboarding.Onboarding
import com.beltavio.android.gps.features.onboarding.view.ui.OnboardingFragment

/**
 * context is only used to resolve strings; the activity passes itself as both view and context.
 */
class OnboardingRenderer(val view: Onboarding.View,
                         val context: Context): Onboarding.Renderer {

    /**
     * Only page built with isLastPage set to true, so its fragment shows the finish button.
     */
    private fun addActivityMonitorScreen(): OnboardingFragment {
        val title = context.getString(R.string.onboarding_monitoractivitytitle)
        val description = context.getString(R.string.onboarding_monitoractivitydesc)
        return OnboardingFragment.newInstance(Onboarding.Item(title,
                                                              description,
                                                              R.drawable.onboarding_img4,
                                                              true))
    }

    private fun addLiveTrackingScreen(): OnboardingFragment {
        val title = context.getString(R.string.onboarding_livetrackingtitle)
        val description = context.getString(R.string.onboarding_livetrackingdesc)
        return OnboardingFragment.newInstance(Onboarding.Item(title,
                                                              description,
                                                              R.drawable.onboarding_img2))
    }

    private fun addVirtualFenceScreen(): OnboardingFragment {
        val title = context.getString(R.string.onboarding_virtualfencetitle)
        val description = context.getString(R.string.onboarding_virtualfencedesc)
        return OnboardingFragment.newInstance(Onboarding.Item(title,
                                                              description,
                                                              R.drawable.onboarding_img3))
    }

    private fun addWelcomeScreen(): OnboardingFragment {
        val title = context.getString(R.string.onboarding_welcometitle)
        val description = context.getString(R.string.onboarding_welcomedesc)
        return OnboardingFragment.newInstance(Onboarding.Item(title,
                                                              description,
                                                              R.drawable.onboarding_img1))
    }

    override fun openApp() {
        view.openApp()
    }

    /**
     * Order sets page positions, welcome at 0 through activity monitor at 3, which the activity
     * treats as last since 3 equals the list size minus one and hides the skip label there.
     */
    override fun renderOnboardingFragments() {
        val fragments = listOf(
                addWelcomeScreen(),
                addLiveTrackingScreen(),
                addVirtualFenceScreen(),
                addActivityMonitorScreen())

        view.addFragmentList(fragments)
    }
}
