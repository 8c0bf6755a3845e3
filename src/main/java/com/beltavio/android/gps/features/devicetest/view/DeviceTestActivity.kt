/*
 * Hosts a device test as a sequence of step screens in one container, with the presenter deciding
 * which step comes next and calling back into this activity through the DeviceTest.View methods.
 * onCreate turns the tracker id extra into a remote id, builds the presenter over a repository,
 * and attaches this activity as its view. Each show method creates a step fragment, wires its
 * close, next, success or failure callbacks to presenter methods, and swaps it in through
 * showFragment. Back presses and every fragment's close action go to presenter.attemptToCloseView,
 * and closeView finishes the activity.
 */
package com.beltavio.android.gps.features.devicetest.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.devicetest.DeviceTest
import com.beltavio.android.gps.features.devicetest.checks.connectioncheck.ConnectionCheckFragment
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheckFragment
import com.beltavio.android.gps.features.devicetest.checks.healthcheck.HealthCheckFragment
import com.beltavio.android.gps.features.devicetest.checks.livetracking.LiveTrackingCheckFragment
import com.beltavio.android.gps.features.devicetest.checks.soundcheck.SoundCheckFragment
import com.beltavio.android.gps.features.devicetest.checks.statecheck.TrackerStateFragment
import com.beltavio.android.gps.features.devicetest.checks.testdone.DeviceTestDoneFragment
import com.beltavio.android.gps.features.devicetest.domain.DeviceTestPresenter
import com.beltavio.android.gps.features.devicetest.repository.DeviceTestRepository
import com.beltavio.android.gps.utils.app.MyApplication

class DeviceTestActivity : AppCompatActivity(), DeviceTest.View {

    /**
     * Assigned only in onCreate; every show method and dialog reads it, so touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: DeviceTest.Presenter

    /**
     * super is not called, so back never finishes the activity directly; the presenter decides,
     * for example by asking closeTestDialog or calling closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_devicetest)

        // A local tracker id of 0 means the extra is missing
        val trackerRemoteId = requireNotNull(intent.getLongExtra(EXTRA_TRACKER_ID, 0).takeIf { it != 0L }?.let {
            // Runs only for a nonzero id. With no extra, getLongExtra returns 0, takeIf yields
            // null, this lookup is skipped and requireNotNull throws IllegalArgumentException, so
            // onCreate fails; a null result from the lookup fails the same way.
            LocatorDatabaseService.getInstance().tracker.getRemoteIdfromLocalId(it)
        })
        // The repository gets startSync as a bound function reference, so it can start a sync
        // without holding the application object.
        presenter = DeviceTestPresenter(
                trackerRemoteId,
                DeviceTestRepository(
                        SqlBriteDatabase.database,
                        MyApplication.instance.sync::startSync
                )
        )
        // Must follow the assignment above, because the show methods the presenter calls read
        // presenter to bind fragment callbacks.
        presenter.attachView(this)
    }

    override fun showHealthCheck() {
        val healthCheckFragment = HealthCheckFragment.newInstance()
        // Bound references capture the presenter instance when evaluated here, so the fragment
        // calls whichever presenter existed when it was wired.
        healthCheckFragment.closeAction = presenter::attemptToCloseView
        healthCheckFragment.nextAction = presenter::onHealthCheckNextClicked

        // Marked first so it gets no enter or exit animation, only the pop pair.
        showFragment(healthCheckFragment, firstFragment = true)
    }

    override fun showFeatureCheck(trackerRemoteId: String) {
        val featureCheckFragment = FeatureCheckFragment.newInstance(trackerRemoteId)
        featureCheckFragment.closeAction = presenter::attemptToCloseView
        // A lambda, unlike the bound references elsewhere, so presenter is read when the callback
        // fires.
        featureCheckFragment.nextAction = { presenter.onFeatureCheckNextClicked(it) }
        featureCheckFragment.failureAction = presenter::onFeatureCheckFailed

        showFragment(featureCheckFragment)
    }

    override fun showTrackerStateCheck(trackerRemoteId: String) {
        val trackerStateFragment = TrackerStateFragment.newInstance(trackerRemoteId,
                TrackerStateFragment.Mode.CHECK)
        trackerStateFragment.closeAction = presenter::attemptToCloseView
        // The same fragment class serves check and recheck; only the mode and the LED callback
        // differ, compare showTrackerStateReCheck.
        trackerStateFragment.ledColorAction = presenter::onLedColorChosen

        showFragment(trackerStateFragment)
    }

    override fun showTrackerStateReCheck(trackerRemoteId: String) {
        val trackerStateFragment = TrackerStateFragment.newInstance(trackerRemoteId,
                TrackerStateFragment.Mode.RECHECK)
        trackerStateFragment.closeAction = presenter::attemptToCloseView
        trackerStateFragment.ledColorAction = presenter::onReCheckLedColorChosen

        showFragment(trackerStateFragment)
    }

    override fun showConnectionCheck(trackerRemoteId: String) {
        val connectionCheckFragment = ConnectionCheckFragment.newInstance(trackerRemoteId)
        connectionCheckFragment.successAction = presenter::onConnectionCheckSuccess
        connectionCheckFragment.failureAction = presenter::onConnectionCheckFailure
        connectionCheckFragment.closeAction = presenter::attemptToCloseView

        showFragment(connectionCheckFragment)
    }

    override fun showLiveTrackingCheck(trackerRemoteId: String, testId: String) {
        val liveTrackingFragment = LiveTrackingCheckFragment.newInstance(trackerRemoteId, testId)
        liveTrackingFragment.closeAction = presenter::attemptToCloseView
        liveTrackingFragment.successAction = presenter::onLiveTrackingCheckSuccess
        liveTrackingFragment.failureAction = presenter::onLiveTrackingCheckFailure

        showFragment(liveTrackingFragment)
    }

    override fun showSoundCheck(trackerRemoteId: String) {
        val soundCheckFragment = SoundCheckFragment.newInstance(trackerRemoteId, SoundCheckFragment.Mode.CHECK)
        soundCheckFragment.closeAction = presenter::attemptToCloseView
        // Check and recheck route to different presenter callbacks, onSoundCheckNextClicked here
        // and onSoundReCheckNextClicked below.
        soundCheckFragment.nextAction = presenter::onSoundCheckNextClicked

        showFragment(soundCheckFragment)
    }

    override fun showSoundReCheck(trackerRemoteId: String) {
        val soundCheckFragment = SoundCheckFragment.newInstance(trackerRemoteId, SoundCheckFragment.Mode.RECHECK)
        soundCheckFragment.closeAction = presenter::attemptToCloseView
        soundCheckFragment.nextAction = presenter::onSoundReCheckNextClicked

        showFragment(soundCheckFragment)
    }

    override fun showTestDone(testResult: DeviceTest.TestResult) {
        val testDoneFragment = DeviceTestDoneFragment.newInstance(testResult)
        testDoneFragment.doneAction = presenter::onTestDoneClicked
        testDoneFragment.failureAction = presenter::onTestDoneFailed

        showFragment(testDoneFragment)
    }

    /**
     * Only the OK button reports to the presenter; an AlertDialog is cancelable by default, so
     * dismissing it another way calls nothing.
     */
    override fun showTestFailureDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.devicetest_failurmesssage)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    presenter.onFailureDialogOkClicked()
                }.show()
    }

    /**
     * Cancel has a null listener, so it just dismisses the dialog and the current step stays
     * shown.
     */
    override fun closeTestDialog() {
        AlertDialog.Builder(this).setMessage(R.string.devicetest_closetestdialog)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    presenter.onCloseTestDialogOkClicked()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun closeView() {
        finish()
    }

    /**
     * Each call replaces whatever step is in fl_devicetest_main; nothing is added to the back
     * stack here.
     */
    private fun showFragment(fragment: Fragment, firstFragment: Boolean = false) {
        val transaction = supportFragmentManager.beginTransaction()

        when {
            // Arguments are enter, exit, popEnter, popExit; 0 means no animation, while later
            // steps slide in from the right and out to the left.
            firstFragment -> transaction.setCustomAnimations(0, 0, R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
            else -> transaction.setCustomAnimations(R.anim.anim_slide_in_activity_fromright, R.anim.anim_slide_out_activity_toleft, R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
        }

        // commit schedules the transaction asynchronously, so the fragment appears on a later
        // main-thread pass, not on return.
        transaction.replace(R.id.fl_devicetest_main, fragment).commit()

    }

    companion object {
        /**
         * Callers put the tracker's local id under this key as a Long; a missing or zero value
         * fails in onCreate.
         */
        const val EXTRA_TRACKER_ID = "extra_tracker_id"
    }

}
