package com.beltavio.android.gps.features.devicetest.checks.livetracking

import com.beltavio.android.gps.utils.extensions.progress
import com.beltavio.android.network.api.RetroDeviceTestApi
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.requests.devicetest.StartLiveTrackingTestRequest
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obfuscated.logError

/**
 * LiveTracking Presenter
 *
 * @property trackerRemoteId Tracker remote id.
 * @property testId Identifier of the test.
 * @property uiScheduler UI thread, main thread.
 * @property deviceTestApi Api class for Device test
 * @property liveTrackingDuration Duration of te live tracking
 */
class LiveTrackingCheckPresenter(
    private val trackerRemoteId: String,
    private val testId: String,
    private val uiScheduler: Scheduler,
    private val deviceTestApi: RetroDeviceTestApi,
    private val liveTrackingDuration: Long
) : LiveTrackingCheck.Presenter {

    /**
     * At 10 ms per tick the progress callback runs about 100 times per second, so each tick hops
     * to uiScheduler.
     */
    companion object {
        // We update the state of the progress bar
        // with a frequency of 100 updates per second
        const val UPDATE_FREQUENCY = 10L
    }

    /**
     * LiveTracking Check view.
     */
    private var view: LiveTrackingCheck.View? = null

    /**
     * Starts out already disposed so that detachView can call dispose() before any test has run
     * without a null check.
     */
    private var disposable: Disposable = Disposables.disposed()

    /**
     * Attach a view to this presenter.
     *
     * @param view LiveTracking Check view.
     */
    override fun attachView(view: LiveTrackingCheck.View) {
        this.view = view
        view.showStartState()
    }

    /**
     * Detach the attached view from this presenter.
     */
    override fun detachView() {
        // The view is cleared before disposing so that a callback already queued on uiScheduler
        // finds no view and changes nothing.
        view = null
        disposable.dispose()
    }

    /**
     * Start the live tracking test.
     */
    override fun startLiveTrackingTest() {
        // The loading state is shown before the request goes out. The finished or error state
        // later replaces it.
        view?.showLoadingState()
        // mergeArray completes only when both sources have completed. So the finished state never
        // appears before liveTrackingDuration has passed, even if the API answers early. An error
        // from either source cancels the other and shows the error state. Progress is handed to
        // uiScheduler for the view, then moved back to io.
        disposable = Completable.mergeArray(
            Observables
                .progress(liveTrackingDuration, UPDATE_FREQUENCY, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .doOnNext { progress ->
                    view?.updateProgress(progress)
                }
                .observeOn(Schedulers.io())
                .ignoreElements(),
            deviceTestApi
                .startLiveTrackingTest(
                    trackerRemoteId = trackerRemoteId,
                    startLiveTrackingTestRequest = StartLiveTrackingTestRequest(testId)
                )
                .ignoreElement()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    SLog.e("Error during the live tracking test ", it)
                    view?.showErrorState()
                },
                onComplete = {
                    view?.showFinishedState()
                }
            )
    }
}
