/*
 * Contract for the final device-test step: the presenter moves the view through loading, finished,
 * retry and error states while the repository uploads the test result.
 */
package com.beltavio.android.gps.features.devicetest.checks.testdone

import com.beltavio.android.gps.features.devicetest.DeviceTest

import io.reactivex.Single

interface DeviceTestDone {
    interface View {
        fun completeTest()
        fun showLoadingState()
        fun showLoadingBar()
        fun hideLoadingBar()
        fun showFinishedState(isFeedbackAvailable: Boolean)
        fun showErrorState()
        fun showRetryDialog()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onDoneClicked()
        fun onRetryDialogRetryClicked()
        fun onRetryDialogStopClicked()
    }

    interface Repository {
        /**
         * Emits true when feedback is available; an error leads to the retry dialog.
         */
        fun uploadTestResults(result: DeviceTest.TestResult): Single<Boolean>
    }
}
