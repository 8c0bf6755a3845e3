/*
 * Loads the active tracker's history between from and to, then hands the trace to
 * updateHistoryTrace. The seekbar is shown only when a trace is available. A loading indicator is
 * shown on subscribe and hidden on success, error or disposal. On error, defaultOnError runs
 * before loadingFailed.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

class LoadActiveTrackerHistoryUseCase(
    dependency: History.Presenter.UseCaseDependency,
    private val from: Long,
    private val to: Long,
    private val updateHistoryTrace: (History.Repository.HistoryTrace) -> Unit,
    private val loadingFailed: () -> Unit

) : UseCase,
    History.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {
        val activeTacker = repository.getActiveTracker()

        // The active tracker is read once, at subscribe time. A later change does not redirect a
        // load that is already running.
        return if (activeTacker != null) {

            repository.loadHistory(
                trackerId = activeTacker.id,
                trackerRemoteId = activeTacker.remoteId,
                from = from,
                to = to
            )
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    renderer?.showNetworkLoading()
                }
                .doOnDispose {
                    // This covers disposal before any result arrives. doOnEvent hides the
                    // indicator after success or error.
                    renderer?.hideNetworkLoading()
                }
                .doOnEvent { _, _ ->
                    renderer?.hideNetworkLoading()
                }.subscribeBy(
                    onSuccess = {
                        if (it.isTraceAvailable) {
                            // The seekbar is updated before updateHistoryTrace, so its visibility
                            // already matches the new trace.
                            renderer?.showSeekbar()
                        } else {
                            renderer?.hideSeekbar()
                        }
                        updateHistoryTrace(it)

                    },
                    onError = {
                        defaultOnError.invoke(it)
                        loadingFailed()
                    }
                )

        } else {

            // With no active tracker, nothing is loaded and neither callback runs. The returned
            // handle is already disposed.
            Disposables.disposed()
        }
    }
}
