/*
 * Keeps the renderer's heatmap and trace layers in step with the observed trace and the
 * repository's show options. Each of two subscriptions pairs the trace stream with one option
 * stream, and hides its layer unless the option is on and a trace is present. combineLatest waits
 * until both sources have emitted once. subscribe bundles both subscriptions into one
 * CompositeDisposable, so disposing it stops both.
 */
package com.beltavio.android.gps.features.karta.history.domain.usecase

import com.gojuno.koptional.Optional
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateTraceUseCase(
    dependency: History.Presenter.UseCaseDependency,
    private val observeTrace: Observable<Optional<History.Repository.HistoryTrace>>
) : UseCase, History.Presenter.UseCaseDependency by dependency {

    private fun observeHeatmapVisbility(): Disposable = Observables
        .combineLatest(observeTrace, repository.observeShowHeatmapOption())
        .subscribeOn(workScheduler)
        .observeOn(uiScheduler)
        .subscribeBy(onError = defaultOnError, onNext = { (traceOptional, showHeatmapOption) ->
            if (!showHeatmapOption) {
                // Calls go through renderer?, so an update that arrives while no renderer is set
                // changes nothing.
                renderer?.hideHeatmap()
                return@subscribeBy
            }

            if (showHeatmapOption) {
                val trace = traceOptional.toNullable()
                if (trace == null) {
                    renderer?.hideHeatmap()
                    return@subscribeBy
                }
                // The heatmap is drawn from the catmulled locations, not from the raw ones.
                renderer?.showHeatmap(trace.allCatmulledLocations)
            }
        })

    /**
     * This stream also applies distinctUntilChanged, so a pair equal to the previous one does not
     * re-render the trace, while the heatmap stream re-renders on every pair.
     */
    private fun observeTraceVisibility(): Disposable = Observables
        .combineLatest(observeTrace, repository.observeShowTraceOption())
        .subscribeOn(workScheduler)
        .observeOn(uiScheduler)
        .distinctUntilChanged()
        .subscribeBy(onError = defaultOnError, onNext = { (traceOptional, showTraceOption) ->
            if (!showTraceOption) {
                renderer?.hideTrace()
                return@subscribeBy
            }

            if (showTraceOption) {
                val trace = traceOptional.toNullable()
                if (trace == null) {
                    renderer?.hideTrace()
                    return@subscribeBy
                }
                // A trace that is present but not marked available still hides the layer.
                if (trace.isTraceAvailable) {
                    renderer?.showTrace(trace)
                } else {
                    renderer?.hideTrace()
                }
            }
        })

    override fun subscribe(): Disposable = CompositeDisposable(
        observeHeatmapVisbility(), observeTraceVisibility()
    )
}
