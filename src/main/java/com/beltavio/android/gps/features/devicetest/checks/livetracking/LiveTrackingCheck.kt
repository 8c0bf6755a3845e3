/*
 * A presenter, bound via attachView and released via detachView, starts the live-tracking test and
 * reports states and progress to View.
 */
package com.beltavio.android.gps.features.devicetest.checks.livetracking

interface LiveTrackingCheck {

    interface View {
        fun showStartState()
        fun showLoadingState()
        fun showFinishedState()
        fun showErrorState()
        fun updateProgress(progress: Int)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun startLiveTrackingTest()
    }
}
