/*
 * Runs the dialog that counts down a tracker's live-tracking session and lets the user extend or
 * stop it. Each button click logs analytics, sends a command through TrackerCommandService on the
 * io scheduler and reports back on uiThread, closing the dialog on success. The countdown lives in
 * its own disposable, so pause and resume can stop and restart it without touching commands in
 * flight. attachView should come before resume, because countdown updates go to a null view
 * otherwise.
 */
package com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.domain

import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.presenter.Presenter
import com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.ExtendLiveTracking
import com.beltavio.android.gps.utils.TrackerCommandService
import com.beltavio.android.network.log.SLog
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * expirationTime is in Unix epoch seconds, because getRemainingTime subtracts the current time in
 * seconds from it.
 */
class ExtendLiveTrackingPresenter(
    val trackerHwId: String,
    private val expirationTime: Long,
    val uiThread: Scheduler,
    private val trackerCommandService: TrackerCommandService
) : ExtendLiveTracking.Presenter, Presenter {

    private val compositeDisposable: CompositeDisposable

    private val timerDisposable = CompositeDisposable()

    var view: ExtendLiveTracking.View? = null

    init {
        with(BeltavioAnalytics.getInstance().getExtendLiveTrackingAnalytics()) { extendLiveTrackingDialogOpened() }
        compositeDisposable = CompositeDisposable()
    }

    private fun getRemainingTime(): Long {
        // Integer division drops the milliseconds: with an expiry of 1000 and the clock at 995500
        // ms, the result is 1000 - 995 = 5 seconds.
        return expirationTime - System.currentTimeMillis() / 1000L
    }

    private fun scheduleExpirationTimer() {
        if (getRemainingTime() > 0) {
            // Flowable.timer fires once after a second, and repeatUntil resubscribes until no time
            // is left. This gives one update per second, and the final completion shows the
            // stopped state.
            timerDisposable.add(Flowable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .repeatUntil { getRemainingTime() <= 0 }
                .observeOn(uiThread)
                .doOnComplete { showStopped() }
                .doOnError { SLog.e("Error in countdown ", it) }
                .subscribe { view?.updateTime(getRemainingTime()) })
        } else {
            // If the session has already expired when resumed, the dialog goes straight to the
            // stopped state.
            showStopped()
        }
    }

    private fun showStopped() {
        with(BeltavioAnalytics.getInstance().getExtendLiveTrackingAnalytics()) { stopDialogOpened() }
        view?.showLiveTrackingStopped()
    }

    override fun attachView(view: ExtendLiveTracking.View) {
        this.view = view
    }

    /**
     * Cancels the countdown and any pending command, so no callback reaches a detached view.
     */
    override fun detachView() {
        compositeDisposable.clear()
        timerDisposable.clear()
        view = null
    }

    override fun okButtonClicked() {
        with(BeltavioAnalytics.getInstance().getExtendLiveTrackingAnalytics()) { okClicked() }
        view?.closeView()
    }

    override fun pause() {
        // Only the countdown stops here, and a command already sent keeps running.
        timerDisposable.clear()
    }

    override fun resume() {
        scheduleExpirationTimer()
    }

    override fun continueButtonClicked() {
        with(BeltavioAnalytics.getInstance().getExtendLiveTrackingAnalytics()) { continueClicked() }
        SLog.i("EXTEND - continue ")
        // The button stays disabled until the command succeeds or fails, which blocks repeated
        // requests.
        view?.disableExtendButton()
        SLog.e("EXTEND LiveTracking -> start live_tracking on")
        compositeDisposable.add(
            trackerCommandService.startLiveTracking(trackerHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .subscribe(
                    {
                        view?.enableExtendButton()
                        close()
                        SLog.i("EXTEND LiveTracking continue success")
                    },
                    {
                        view?.enableExtendButton()
                        SLog.e("EXTEND LiveTracking extend command failed ", it)
                    }
                )
        )
    }

    override fun stopButtonClicked() {
        with(BeltavioAnalytics.getInstance().getExtendLiveTrackingAnalytics()) { stopClicked() }
        view?.disableStopButton()
        SLog.i("EXTEND - stop ")
        compositeDisposable.add(
            trackerCommandService.stopLiveTracking(trackerHwId)
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .subscribe(
                    {
                        view?.enableStopButton()
                        close()
                        SLog.i("EXTEND LiveTracking stop command success")
                    },
                    {
                        view?.enableStopButton()
                        SLog.e("EXTEND LiveTracking stop command failed ", it)
                    }
                )
        )
    }

    /**
     * Clears both disposables, so the countdown stops before the view closes.
     */
    fun close() {
        compositeDisposable.clear()
        timerDisposable.clear()
        view?.closeView()
    }
}
