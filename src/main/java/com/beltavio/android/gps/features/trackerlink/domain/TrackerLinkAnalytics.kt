/*
 * Reports which option a user picked on the tracker-link screen as an Answers custom event. Each
 * public method maps a pet or tracker option subtype to a fixed label and hands it to log, which
 * sends one TrackerLinkOptions event with that label in its option attribute.
 */
package com.beltavio.android.gps.features.trackerlink.domain

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.beltavio.android.gps.features.trackerlink.TrackerLink

class TrackerLinkAnalytics {

    private val answers: Answers = Answers.getInstance()

    private fun log(value: String) {
        answers.logCustom(CustomEvent(EVENT).putCustomAttribute(OPTION_ATTRIBUTE, value))
    }

    fun petOptionClicked(option: TrackerLink.Presenter.PetOption) {
        // This when has no else, so it must cover every PetOption subtype and a new subtype needs
        // its own label here.
        val value = when (option) {
            is TrackerLink.Presenter.PetOption.ReplacePet -> "ReplacePet"
            is TrackerLink.Presenter.PetOption.DeletePet -> "DeletePet"
            is TrackerLink.Presenter.PetOption.UnlinkPet -> "UnlinkPet"
            is TrackerLink.Presenter.PetOption.ShowDetails -> "ShowPetDetails"
            is TrackerLink.Presenter.PetOption.EndShare -> "PetEndShare"
        }
        log(value)
    }

    fun trackerOptionClicked(option: TrackerLink.Presenter.TrackerOption) {
        // Labels differ from the pet ones (ShowTrackerDetails vs ShowPetDetails) because both
        // kinds share one event and attribute.
        val value = when (option) {
            is TrackerLink.Presenter.TrackerOption.ReplaceTracker -> "ReplaceTracker"
            is TrackerLink.Presenter.TrackerOption.UnlinkTracker -> "UnlinkTracker"
            is TrackerLink.Presenter.TrackerOption.ShowDetails -> "ShowTrackerDetails"
            is TrackerLink.Presenter.TrackerOption.EndShare -> "TrackerEndShare"
            is TrackerLink.Presenter.TrackerOption.EndDemo -> "TrackerEndDemo"
        }
        log(value)
    }

    companion object {
        const val EVENT = "TrackerLinkOptions"
        const val OPTION_ATTRIBUTE = "option"
    }
}
