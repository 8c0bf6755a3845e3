/*
 * Reloads live positions for every tracker in the cache whose live tracking state is ACTIVE,
 * working on workScheduler. Each tracker is marked as reloading first, then its positions from the
 * live tracking start time up to now are loaded and turned into a three-point curve with
 * toCatmull. On success the cache gets a LivePosition for that tracker; a failed or disposed load
 * cancels that tracker's reload instead.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LivePosition
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.ACTIVE
import com.beltavio.android.gps.features.karta.common.repository.data.toCatmull
import com.beltavio.android.gps.features.karta.karta.Karta.Presenter.UseCaseDependency
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class ReloadLiveTrackingPositionsUseCase(
    dependency: UseCaseDependency
) : UseCase, UseCaseDependency by dependency {

    /**
     * Trackers are read when the chain is subscribed. One failed load reaches defaultOnError and
     * ends the whole chain, which disposes the other loads still running so their reloads are
     * cancelled too.
     */
    override fun subscribe(): Disposable = Observable.fromIterable(trackerCache.trackers)
        .filter { it.liveTrackingInfo.state == ACTIVE }
        .doOnNext { tracker -> trackerCache.startLiveReload(tracker.id) }
        .flatMapSingle { tracker ->
            repository.loadPositions(tracker.remoteId, tracker.liveTrackingInfo.startedAt, System.currentTimeMillis())
                .map { Triple(tracker.id, it, it.toCatmull(numberOfPoints = 3)) }
                .doOnError { trackerCache.cancelLiveReload(tracker.id) }
                .doOnDispose { trackerCache.cancelLiveReload(tracker.id) }
        }
        .subscribeOn(workScheduler)
        .subscribeBy(
                defaultOnError,
                onNext = { (trackerId, livePosition, bezierCurve) ->
                    trackerCache.finishLiveReload(trackerId, LivePosition(livePosition, bezierCurve))
                })
}
