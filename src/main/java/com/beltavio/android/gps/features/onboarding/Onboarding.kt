/*
 * Contract for onboarding: the presenter forwards events to a Renderer, which builds the pages and
 * calls back into the View.
 */
package com.beltavio.android.gps.features.onboarding

import android.os.Parcelable
import com.beltavio.android.gps.features.onboarding.view.ui.OnboardingFragment
import kotlinx.android.parcel.Parcelize

interface Onboarding {

    interface View {
        fun addFragmentList(fragmentList: List<OnboardingFragment>)
        fun openApp()
    }

    interface Presenter {
        fun setupOnboardingFragments()
        fun onSkipOnboardingClicked()
        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
    }

    interface Renderer {
        fun renderOnboardingFragments()
        fun openApp()
    }

    /**
     * One page's content, stored in fragment arguments as a Parcelable; only a true isLastPage
     * shows the finish button.
     */
    @Parcelize
    data class Item(val title: String,
                    val description: String,
                    val headerResourceId: Int,
                    val isLastPage: Boolean = false): Parcelable
}
