/*
 * Turns seek bar positions into a copy of the current trace whose highlight is the raw location at
 * that position, and passes it to the updateTrace callback on the UI scheduler. Values from
 * updateSeekbar only take effect while subscribe's stream is active, because a PublishRelay drops
 * values with no subscriber.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import java.util.concurrent.TimeUnit

class UpdateSeekBarUseCase(
    dependency: History.Presenter.UseCaseDependency,
    private val updateTrace: (History.Repository.HistoryTrace) -> Unit
) : UseCase, History.Presenter.UseCaseDependency by dependency {

    private val seekBarRelay: PublishRelay<Int> = PublishRelay.create()

    /**
     * Debounce keeps only the last position of a 20 ms burst; withLatestFrom drops positions that
     * arrive before traceObservable has emitted.
     */
    override fun subscribe(): Disposable = seekBarRelay
        .debounce(20, TimeUnit.MILLISECONDS)
        .withLatestFrom(traceObservable)
        .mapNotNull { (progress, traceOptional) ->
            traceOptional.toNullable()?.let {
                // Scales the seek bar position (out of 5000) to an index into the raw locations
                val indexInRaw = (progress.toDouble() * (it.allRawLocations.size - 1).toDouble() / 5000f.toDouble()).toInt()
                // With 101 raw locations and progress 2500, the index is 2500 * 100 / 5000 = 50.
                // An empty list or progress above 5000 gives no element, so nothing is emitted.
                it.allRawLocations.getOrNull(indexInRaw)?.let { location -> it.copy(highlightLocation = location) }
            }
        }
        .subscribeOn(workScheduler)
        .observeOn(uiScheduler)
        .subscribeBy(onError = defaultOnError, onNext = { traceAtSeekbar ->
            updateTrace(traceAtSeekbar)
        })

    fun updateSeekbar(value: Int) {
        seekBarRelay.accept(value)
    }
}
