/*
 * Derives the message box content from the trace stream. NO_HISTORY_AVAILABLE is shown only when a
 * trace reports that it is not available. An absent trace or an available one clears the box by
 * passing null.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateMessageBoxUseCase(dependency: History.Presenter.UseCaseDependency) : UseCase, History.Presenter.UseCaseDependency by dependency {

    enum class Message {
        NO_HISTORY_AVAILABLE
    }

    override fun subscribe(): Disposable {
        return RxCompat
            .mapToOptional(traceObservable) { optionalTrace ->
                when (optionalTrace.toNullable()?.isTraceAvailable) {
                    false -> Message.NO_HISTORY_AVAILABLE
                    true, null -> null
                }
            }
            .subscribeBy(onError = defaultOnError, onNext = { renderer?.updateMessageBox(it.toNullable()) })
    }
}
