/*
 * Drives the step-by-step device test: each view callback stores the user's answer and tells the
 * attached view which check to show next. Answers build up in private fields, and showTestDone
 * packs them into a DeviceTest.TestResult. The view is held only between attachView and
 * detachView. While detached, callbacks still record answers, but navigation is dropped by the
 * safe calls. onLedColorChosen must run before any step reaches showTestDone.
 */
package com.beltavio.android.gps.features.devicetest.domain

import com.beltavio.android.gps.features.devicetest.DeviceTest
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck
import com.beltavio.android.gps.features.devicetest.checks.statecheck.TrackerStateFragment

class DeviceTestPresenter(
        val trackerRemoteId: String,
        val repository: DeviceTest.Repository
) : DeviceTest.Presenter {
    private var view: DeviceTest.View? = null

    /**
     * Set only when the connection check succeeds. It stays null on routes that skip that check,
     * such as a red first LED.
     */
    private var testId: String? = null

    private var stateCheckResult: TrackerStateFragment.ColorCombination? = null
    private var stateReCheckResult: TrackerStateFragment.ColorCombination? = null
    private var isSoundCheckAudible: Boolean? = null
    private var isSoundReCheckAudible: Boolean? = null
    private var featureCheck: FeatureCheck.Result? = null

    override fun attachView(view: DeviceTest.View) {
        this.view = view
        // Attaching always restarts navigation at the health check, but answers already stored are
        // not cleared.
        view.showHealthCheck()
    }

    override fun detachView() {
        this.view = null
    }

    override fun onTestDoneFailed() {
        view?.closeView()
    }

    override fun onHealthCheckNextClicked() {
        view?.apply {
            showTrackerStateCheck(trackerRemoteId)
        }
    }

    override fun onLedColorChosen(colorCombination: TrackerStateFragment.ColorCombination) {
        stateCheckResult = colorCombination
        // A green first LED leads to the connection check and a red one ends the test at once.
        // NO_LED leads to the sound check.
        when (colorCombination) {
            TrackerStateFragment.ColorCombination.GREEN_GREEN,
            TrackerStateFragment.ColorCombination.GREEN_RED -> view?.showConnectionCheck(trackerRemoteId)
            TrackerStateFragment.ColorCombination.RED_GREEN,
            TrackerStateFragment.ColorCombination.RED_RED -> showTestDone()
            TrackerStateFragment.ColorCombination.NO_LED -> view?.showSoundCheck(trackerRemoteId)
        }
    }

    override fun onConnectionCheckSuccess(testId: String) {
        this.testId = testId
        view?.showLiveTrackingCheck(trackerRemoteId, testId)
    }

    override fun onConnectionCheckFailure() {
        view?.showTestFailureDialog()
    }

    override fun onLiveTrackingCheckSuccess() {
        view?.showFeatureCheck(trackerRemoteId)
    }

    override fun onFeatureCheckNextClicked(result: FeatureCheck.Result) {
        featureCheck = result
        showTestDone()
    }

    override fun onFeatureCheckFailed() {
        view?.showTestFailureDialog()
    }

    override fun onLiveTrackingCheckFailure() {
        view?.showTestFailureDialog()
    }

    override fun onSoundCheckNextClicked(isSoundAudible: Boolean) {
        isSoundCheckAudible = isSoundAudible

        // If the sound was audible, the LED state is checked again; otherwise the sound check is
        // repeated.
        when {
            isSoundAudible -> view?.showTrackerStateReCheck(trackerRemoteId)
            !isSoundAudible -> view?.showSoundReCheck(trackerRemoteId)
        }
    }

    override fun onSoundReCheckNextClicked(isSoundAudible: Boolean) {
        isSoundReCheckAudible = isSoundAudible
        // A second inaudible answer ends the test without a state recheck.
        when {
            isSoundAudible -> view?.showTrackerStateReCheck(trackerRemoteId)
            !isSoundAudible -> showTestDone()
        }
    }

    override fun onReCheckLedColorChosen(colorCombination: TrackerStateFragment.ColorCombination) {
        stateReCheckResult = colorCombination
        // Unlike the first check, NO_LED here moves on to the connection check.
        when (colorCombination) {
            TrackerStateFragment.ColorCombination.GREEN_GREEN,
            TrackerStateFragment.ColorCombination.GREEN_RED,
            TrackerStateFragment.ColorCombination.NO_LED -> view?.showConnectionCheck(trackerRemoteId)
            TrackerStateFragment.ColorCombination.RED_GREEN,
            TrackerStateFragment.ColorCombination.RED_RED -> showTestDone()
        }
    }

    private fun showTestDone() {
        // Throws if no first LED choice was recorded. The local copies give the smart cast a
        // stable value.
        val stateCheckResult = stateCheckResult
                ?: throw IllegalArgumentException("Invalid state: first state check result must always be set")
        val stateReCheckResult = stateReCheckResult

        // Example: NO_LED, then inaudible twice, yields testId and features null, both sound
        // answers false and no recheck.
        val result = DeviceTest.TestResult(
                trackerRemoteId = trackerRemoteId,
                testId = testId,
                features = featureCheck,
                soundCheckAudible = isSoundCheckAudible,
                soundReCheckAudible = isSoundReCheckAudible,
                stateCheckResult = stateCheckResult,
                stateReCheckResult = stateReCheckResult
        )
        view?.showTestDone(result)
    }

    override fun onCloseTestDialogOkClicked() {
        view?.closeView()
    }

    override fun onFailureDialogOkClicked() {
        view?.closeView()
    }

    override fun onTestDoneClicked() {
        // Marks the test finished before requesting a sync. Both run even when no view is
        // attached.
        repository.testFinished(trackerRemoteId)
        repository.sync()
        view?.closeView()
    }

    override fun attemptToCloseView() {
        // A close request only shows the confirmation dialog. The view closes in
        // onCloseTestDialogOkClicked.
        view?.closeTestDialog()
    }
}
