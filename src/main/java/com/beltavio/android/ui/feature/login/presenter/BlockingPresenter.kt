/*
 * Runs the blocking sync screen. It starts or reuses a repository sync and shows a simulated
 * progress bar alongside it. It also watches the real progress stream, which decides whether the
 * app opens or a retry dialog appears. Subscriptions live in disposables, which pause clears and
 * resume refills, while the fake progress has its own disposable.
 */
package com.beltavio.android.ui.feature.login.presenter

import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.login.Blocking
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class BlockingPresenter(private val repository: Blocking.Repository,
                        private val uiScheduler: Scheduler
) : Blocking.Presenter {

    companion object {
        private const val fakeSyncUpperBound: Int = 99
        /**
         * The fake bar reaches fakeSyncUpperBound after this many milliseconds (15000).
         */
        private val fakeSyncDuration: Long = TimeUnit.SECONDS.toMillis(15)
        private val fakeSyncUpdateFrequency: Long = TimeUnit.MILLISECONDS.toMillis(500)
    }

    private var view: Blocking.View? = null
    /**
     * Set from the progress stream's io thread and read by the five-second timer.
     */
    private var syncInProgress: Boolean = false
    /**
     * Starts already disposed, so the first dispose in startFakeSync does nothing.
     */
    private var fakeSyncDisposable: Disposable = Disposables.disposed()

    private val disposables = CompositeDisposable()

    private fun observeSyncProcess() {
        // Only consecutive equal updates are dropped. The timeout errors if two minutes pass
        // before the first item or between any two items, and any error, not only a timeout, leads
        // to the retry dialog.
        disposables += repository.observeSyncProgress()
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .doOnNext { syncInProgress = true }
                .observeOn(uiScheduler)
                .timeout(2, TimeUnit.MINUTES, uiScheduler)
                .subscribeBy(
                        onError = { onTimeoutOccurred() },
                        onNext = { onSyncUpdate(it) }
                )
    }

    private fun onSyncComplete(syncProgress: Blocking.Repository.SyncProgress) {
        if (syncProgress.syncErrors > 0) {
            view?.showRetryDialog()
        } else {
            startApp()
        }
    }

    private fun onSyncUpdate(syncProgress: Blocking.Repository.SyncProgress) {
        // Completion clears every subscription in disposables, including this stream, the timer
        // and the user-info call. It also stops the fake bar before forcing 100.
        if (syncProgress.progress >= 100) {
            disposables.clear()
            fakeSyncDisposable.dispose()
            view?.setSyncProgress(100)

            onSyncComplete(syncProgress)
        }
    }

    private fun onTimeoutOccurred() {
        view?.showRetryDialog()
    }

    private fun restartSync() {
        repository.startSync()
        startFakeSync()
    }

    private fun startApp() {
        view?.startApp()
    }

    // Shows a simulated progress that rises linearly to fakeSyncUpperBound over fakeSyncDuration
    private fun startFakeSync() {
        fakeSyncDisposable.dispose()

        // Tick n maps to n*500 ms, then to ms/15000*99, truncated. Tick 10 gives 33, and tick 30
        // gives 99, which takeUntil emits before completing.
        fakeSyncDisposable = Observable.interval(fakeSyncUpdateFrequency, TimeUnit.MILLISECONDS)
                .map { it * fakeSyncUpdateFrequency }
                .map { (it.toDouble() / fakeSyncDuration.toDouble()) * fakeSyncUpperBound }
                .map { it.toInt() }
                .takeUntil { it >= fakeSyncUpperBound }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { SLog.e("Error during fake sync observable: ") },
                        onNext = { view?.setSyncProgress(it) }
                )
    }

    // After 5 seconds, restarts the sync if a sync update has been received by then
    private fun startSyncTimeout() {
        // filter turns the Single into a Maybe. onComplete fires only when the filter drops the
        // value, meaning syncInProgress is still false after five seconds.
        disposables += Single.timer(5, TimeUnit.SECONDS)
                .map { syncInProgress }
                .filter { syncInProgress }
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { SLog.i("Could not restart sync: $it") },
                        onComplete = { restartSync() }
                )
    }

    override fun attachView(view: Blocking.View) {
        this.view = view

        // Avoids a second sync if one is already running. The fake bar and timer start either way.
        if (!repository.isSyncing()) {
            repository.startSync()
        }

        startFakeSync()
        startSyncTimeout()
    }

    override fun detachView() {
        this.view = null
    }

    override fun onForceLoginClicked() {
        startApp()
    }

    override fun onRetryLoginClicked() {
        // Stored updates are deleted before the sync restarts and before observation resumes.
        repository.deleteSyncProgressUpdates()
        restartSync()
        startSyncTimeout()
        observeSyncProcess()
    }

    override fun pause() {
        // clear, unlike dispose, leaves the composite usable, so resume can add to it again.
        disposables.clear()
        fakeSyncDisposable.dispose()
    }

    override fun resume() {
        disposables += repository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(uiScheduler)
                .subscribeBy(
                        onError = { SLog.i("could not get user data: $it") },
                        onNext = { view?.showName(it.name, it.gender) }
                )

        // The real progress stream is observed only from resume, not from attachView.
        observeSyncProcess()
    }
}
