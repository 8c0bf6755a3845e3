/*
 * Calls closeHistory on the UI scheduler whenever the active tracker changes to a different id or
 * any tracker is removed. Errors go to defaultOnError.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class CloseHistoryOnTrackerChangeUseCase(
    dependency: History.Presenter.UseCaseDependency,
    val closeHistory: () -> Unit
) : UseCase,

    History.Presenter.UseCaseDependency by dependency {

    override fun subscribe(): Disposable {

        // distinctUntilChanged drops repeats of the same id, and skip(1) drops the first id
        // received, so only a later switch to another tracker closes history.
        val activeTrackerChanged = repository.observeActiveTracker()
            .map(KartaTracker::id)
            .distinctUntilChanged()
            .skip(1) // ignore first

        // Removals are not filtered, so removing any tracker closes history, not just removing the
        // active one.
        val removedTrackerObservable = repository.observeRemovals()
            .map(KartaTracker::id)

        return Observable.merge(activeTrackerChanged, removedTrackerObservable)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = {
                    closeHistory()
                }
            )

    }
}
