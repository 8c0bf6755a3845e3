/*
 * Declares the contract for a step-by-step tracker device test. The presenter receives the outcome
 * of each check screen and drives the view, which shows each check for a tracker identified by
 * trackerRemoteId. The outcomes are gathered in TestResult, and Repository records a finished test
 * and syncs.
 */
package com.beltavio.android.gps.features.devicetest

import android.os.Parcelable
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck
import com.beltavio.android.gps.features.devicetest.checks.statecheck.TrackerStateFragment
import kotlinx.android.parcel.Parcelize

interface DeviceTest {

    /**
     * Every check screen except the health check takes trackerRemoteId. The live tracking check
     * also takes a testId, the same kind of value that Presenter.onConnectionCheckSuccess
     * receives.
     */
    interface View {
        fun showHealthCheck()

        fun showFeatureCheck(trackerRemoteId: String)

        fun showConnectionCheck(trackerRemoteId: String)

        fun showTrackerStateCheck(trackerRemoteId: String)

        fun showSoundCheck(trackerRemoteId: String)

        fun showTrackerStateReCheck(trackerRemoteId: String)

        fun showSoundReCheck(trackerRemoteId: String)

        fun showLiveTrackingCheck(trackerRemoteId: String, testId: String)

        fun showTestFailureDialog()

        fun closeTestDialog()

        fun closeView()

        fun showTestDone(testResult: TestResult)
    }

    /**
     * Each callback reports one user action or check outcome. The presenter chooses the next View
     * call from it.
     */
    interface Presenter {

        fun attachView(view: View)

        fun detachView()

        fun onHealthCheckNextClicked()

        fun onFeatureCheckNextClicked(result: FeatureCheck.Result)

        fun onFeatureCheckFailed()

        fun onConnectionCheckSuccess(testId: String)

        fun onConnectionCheckFailure()

        fun onLedColorChosen(colorCombination: TrackerStateFragment.ColorCombination)

        fun onSoundCheckNextClicked(isSoundAudible: Boolean)

        fun onReCheckLedColorChosen(colorCombination: TrackerStateFragment.ColorCombination)

        fun onSoundReCheckNextClicked(isSoundAudible: Boolean)

        fun onLiveTrackingCheckSuccess()

        fun onLiveTrackingCheckFailure()

        fun attemptToCloseView()

        fun onFailureDialogOkClicked()

        fun onCloseTestDialogOkClicked()

        fun onTestDoneClicked()

        fun onTestDoneFailed()
    }

    @Parcelize
    data class TestResult(
            val trackerRemoteId: String,
            val testId: String?,
            val features: FeatureCheck.Result?,
            val soundReCheckAudible: Boolean?,
            val soundCheckAudible: Boolean?,
            val stateCheckResult: TrackerStateFragment.ColorCombination,
            val stateReCheckResult: TrackerStateFragment.ColorCombination?
    ) : Parcelable

    /**
     * testFinished takes the same trackerRemoteId used by the check screens.
     */
    interface Repository {

        fun testFinished(trackerRemoteId: String)

        fun sync()
    }
}
