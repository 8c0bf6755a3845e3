/*
 * Defines the contract between the live-tracking extension dialog and its presenter. The presenter
 * drives the countdown and the button states, and the view reports clicks.
 */
package com.beltavio.android.gps.common.ui.dialogs.extendlivetracking

interface ExtendLiveTracking {
    interface View {
        fun closeView()
        /**
         * Takes the seconds left, as the presenter computes them.
         */
        fun updateTime(remainingTime: Long)
        fun showLiveTrackingStopped()
        fun disableExtendButton()
        fun enableExtendButton()
        fun disableStopButton()
        fun enableStopButton()
    }

    interface Presenter {
        fun attachView(view: ExtendLiveTracking.View)
        fun detachView()
        fun okButtonClicked()
        fun stopButtonClicked()
        fun continueButtonClicked()
    }
}
