/*
 * Shows BLE debug status: while resumed, it streams tracker data and scan status from the
 * repository into the attached view. A click on the scan-row icon explains why scanning is
 * blocked. Scan status comes from one shared upstream that replays its latest value, so the live
 * row and the click handler read the same stream. Subscriptions last from resume to pause, and the
 * view from attachView to detachView. Every callback goes through the nullable view, so results
 * that arrive after detach are dropped.
 */
package com.beltavio.android.gps.features.ble.debug.status.domain

import com.jakewharton.rx.replayingShare
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus
import com.beltavio.android.network.log.SLog
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class BleDebugStatusPresenter(
    private val repository: BleDebugStatus.Repository,
    val uiScheduler: Scheduler
) : BleDebugStatus.Presenter {

    private var view: BleDebugStatus.View? = null
    /**
     * Cleared, not disposed, on pause, so a later resume can add new subscriptions to the same
     * container.
     */
    private var disposable = CompositeDisposable()

    /**
     * Shared so the status row and the click handler use one upstream subscription. A new
     * subscriber first receives the last seen status, which lets firstOrError answer at once.
     */
    private val scanResultObservable = repository.observeScanStatus().replayingShare()

    override fun attachView(view: BleDebugStatus.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun onCommandsClicked(trackerData: BleDebugStatus.Repository.TrackerData) {
        view?.openCommandsScreen(trackerData)
    }

    override fun onScanRowIconClicked() {
        // Takes only the current status, and an error is logged, not shown. The subscription is
        // held in disposable, so a pause before it finishes cancels it.
        disposable += scanResultObservable.firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { SLog.e("Error clicking on help icon $it ") },
                onSuccess = { value ->
                    when (value) {
                        // Only the two blocked states open a dialog, each passing its own reason
                        // collection to the view.
                        BleDebugStatus.Repository.ScanStatus.Scanning,
                        BleDebugStatus.Repository.ScanStatus.NotScanning -> {
                            // nothing to explain while scanning works
                        }
                        is BleDebugStatus.Repository.ScanStatus.CannotScan -> {
                            view?.showCannotScanDialog(value.noScanReasons)
                        }
                        is BleDebugStatus.Repository.ScanStatus.WillNotScan -> {
                            view?.showWillNotScanDialog(value.noScanMap)
                        }
                    }
                }
            )
    }

    /**
     * Each call adds two subscriptions, so pause must run between resumes or the view receives
     * every update twice.
     */
    override fun resume() {
        disposable += repository.observeTrackerData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { logError("Error observing tracker data: ", it, SLog) },
                onNext = { updates -> view?.showUpdates(updates) }
            )

        disposable += scanResultObservable
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { logError("Error observing scan result: ", it, SLog) },
                onNext = { view?.updateScanResult(it) }
            )
    }

    override fun pause() {
        disposable.clear()
    }
}
