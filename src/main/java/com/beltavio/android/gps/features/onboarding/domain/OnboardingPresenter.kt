/*
 * Holds an optional renderer and passes setup and skip events straight to it; before
 * attachRenderer or after detachRenderer the null-safe calls make both events do nothing.
 */
package com.beltavio.android.gps.features.onboarding.domain

import com.beltavio.android.gps.features.onboarding.Onboarding

class OnboardingPresenter : Onboarding.Presenter {
    private var renderer: Onboarding.Renderer? = null

    override fun attachRenderer(renderer: Onboarding.Renderer) {
        this.renderer = renderer
    }

    override fun detachRenderer() {
        this.renderer = null
    }

    override fun onSkipOnboardingClicked() {
        renderer?.openApp()
    }

    override fun setupOnboardingFragments() {
        renderer?.renderOnboardingFragments()
    }
}
