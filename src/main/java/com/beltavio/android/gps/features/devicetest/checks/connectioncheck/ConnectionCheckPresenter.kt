/*
 * Runs the connection-test request alongside a timed progress stream and reports both to a
 * ConnectionCheck.View. attachView shows the loading state and starts both; detachView clears the
 * view and disposes the subscription. Every callback goes through the nullable view, so results
 * that arrive after detach are dropped.
 */
package com.beltavio.android.gps.features.devicetest.checks.connectioncheck

import com.beltavio.android.gps.utils.extensions.progress
import com.beltavio.android.network.api.RetroDeviceTestApi
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.responses.devicetest.StartTestResponse
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import obfuscated.logError

class ConnectionCheckPresenter(
    private val trackerRemoteId: String,
    private val uiScheduler: Scheduler,
    private val connectionCheckDuration: Long,
    private val deviceTestApi: RetroDeviceTestApi
) : ConnectionCheck.Presenter {

    private var view: ConnectionCheck.View? = null
    /**
     * Starts already disposed, so calling detachView before attachView does no harm.
     */
    private var disposable: Disposable = Disposables.disposed()

    companion object {
        // Passed to progress together with the duration, in milliseconds.
        const val UPDATE_FREQUENCY = 10L
    }

    override fun attachView(view: ConnectionCheck.View) {
        this.view = view
        view.showLoadingState()

        // zip emits only once both sides finish, so the finished state never appears before the
        // full duration, even when the API answers sooner. An error on either side ends the chain
        // with the error state. Progress ticks hop to uiScheduler to reach the view, then return
        // to io and are discarded, which leaves a Unit that map replaces with the test id.
        disposable =
            Singles.zip(
                Observables.progress(connectionCheckDuration, UPDATE_FREQUENCY, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .doOnNext { progress ->
                        this.view?.updateProgress(progress)
                    }
                    .observeOn(Schedulers.io())
                    .ignoreElements()
                    .andThen(Single.just(Unit)),
                deviceTestApi.startConnectionTest(trackerRemoteId).map(StartTestResponse::testId)
            )
                .map { (_, result) -> result }
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(
                    onError = {
                        logError("Error starting connection test: ", it, SLog.Companion)
                        this.view?.showErrorState()
                    },
                    onSuccess = { testId ->
                        this.view?.showFinishedState(testId)
                    }
                )
    }

    override fun detachView() {
        this.view = null
        disposable.dispose()
    }
}
