/*
 * Keeps the map's debug-only views in step with repository and tracker state through five RxJava
 * pipelines: channel status, debug view visibility, syncing indicator, channel message and the
 * last position report time. On resume each use case is built from useCaseDependency and
 * subscribed, and the returned disposables go into one CompositeDisposable that pause clears.
 * Every pipeline starts from repository.observeDebugMode, works on workScheduler and calls the
 * renderer on uiScheduler, skipping the call while renderer is null.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate

import com.gojuno.koptional.None
import com.gojuno.koptional.toOptional
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.DelegateDependency
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.UseCaseDependency
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class DebugDelegate(val dependency: DelegateDependency) : Delegate, DelegateDependency by dependency {

    /**
     * clear() rather than dispose() in pause keeps this container usable, so the next resume can
     * add new subscriptions.
     */
    private val disposables = CompositeDisposable()

    override fun resume() {
        // Fresh use case instances are built on every resume, so resume and pause must alternate;
        // a second resume without pause would run a second copy of each pipeline.
        val useCases = listOf(
            ::UpdateChannelStatusUseCase,
            ::UpdateDebugVisibilityUseCase,
            ::UpdateSyncingIndicatorUseCase,
            ::UpdateSyncMessageUseCase,
            ::UpdateReportTimeUseCase
        ).map { it(useCaseDependency) }

        val subscriptions = useCases.map { it.subscribe() }
        RxCompat.addAll(disposables, subscriptions)
    }

    override fun pause() {
        disposables.clear()
    }

    class UpdateChannelStatusUseCase(val dependency: UseCaseDependency) : UseCase, UseCaseDependency by dependency {
        override fun subscribe(): Disposable {
            return repository.observeDebugMode()
                .switchMap {
                    val isDebugMode = it
                    if (isDebugMode) repository.observeChannelStatus() else Observable.empty()
                }
                .distinctUntilChanged()
                .subscribeOn(workScheduler)
                .observeOn(uiScheduler)
                .subscribeBy(onError = defaultOnError,
                    onNext = {
                        renderer?.setChannelIndicator(it)
                    })
        }
    }

    class UpdateDebugVisibilityUseCase(val dependency: UseCaseDependency) : UseCase, UseCaseDependency by dependency {
        override fun subscribe(): Disposable = repository.observeDebugMode()
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError,
                onNext = { isDebug ->
                    renderer?.updateDebugViewVisibility(isDebug)
                })
    }

    class UpdateSyncingIndicatorUseCase(val dependency: UseCaseDependency) : UseCase, UseCaseDependency by dependency {
        override fun subscribe(): Disposable = repository.observeDebugMode()
            .distinctUntilChanged()
            .switchMap { if (it) repository.observeIsSyncing() else Observable.empty() }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError,
                onNext = { isSyncing ->
                    renderer?.updateSyncIconVisibility(isSyncing)
                })
    }

    class UpdateSyncMessageUseCase(val dependency: UseCaseDependency) : UseCase, UseCaseDependency by dependency {
        override fun subscribe(): Disposable = repository.observeDebugMode().distinctUntilChanged()
            .switchMap {
                val isDebug = it
                if (isDebug) repository.observeChannelMessage() else Observable.empty()
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError,
                onNext = { renderer?.updateChannelMessage(it) })
    }

    class UpdateReportTimeUseCase(val dependency: UseCaseDependency) : UseCase, UseCaseDependency by dependency {
        override fun subscribe(): Disposable = repository.observeDebugMode()
            .switchMap {
                val isDebug = it
                if (isDebug) {
                    trackerCache.observeActiveTrackerChanges()
                        .map { tracker -> tracker.location?.reportTime.toOptional() }
                } else {
                    Observable.just(None)
                }
            }
            .distinctUntilChanged()
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { renderer?.updatePositionReportReceived(it.toNullable()) }
            )
    }
}
