/*
 * Contract for the connection check screen, which shows loading, numeric progress, an error, or a
 * finished state carrying a testId.
 */
package com.beltavio.android.gps.features.devicetest.checks.connectioncheck

interface ConnectionCheck {

    interface View {
        fun showLoadingState()

        fun showFinishedState(testId: String)

        fun showErrorState()

        fun updateProgress(progress: Int)

    }

    interface Presenter {

        fun attachView(view: View)

        fun detachView()

    }
}
