/*
 * Watches tracker cache changes and shows an extend-live-tracking dialog for each tracker once its
 * remaining live time falls to the repository's threshold. Changes are grouped by tracker id, so
 * each tracker gets its own stream, with its own duplicate filter and its own pending timer. Work
 * runs on workScheduler, and results go to the renderer on uiScheduler. If no threshold is set,
 * nothing is emitted.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase

import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ObserveLiveTrackingRemainingUseCase(dependency: Karta.Presenter.UseCaseDependency) :
    UseCase, Karta.Presenter.UseCaseDependency by dependency {
    override fun subscribe(): Disposable {
        // defer reads the threshold when subscribe() is called, not when the use case is built.
        return Observable.defer {
            val threshold = repository.liveTrackingRemainingThreshold
            if (threshold != null) {
                trackerCache.observeChanges()
                    .groupBy { it.trackerId }
                    .flatMap { trackingChanged ->
                        trackingChanged
                            .map { it to getLiveTrackingRemaining(it.tracker) }
                            .distinctUntilChanged { (change, remaining) -> remaining to change.type }
                            .switchMap { (change, remaining) ->
                                val tracker = change.tracker
                                // expiresAt is an absolute time in epoch milliseconds, not a
                                // duration.
                                fun createLiveTrackingRemaining(expiresAt: Long) =
                                    RemainingDialogInfo(
                                        name = tracker.name,
                                        expiresAt = expiresAt,
                                        remoteId = tracker.remoteId
                                    )

                                when (change) {
                                    is KartaCommon.TrackerCache.Change.Removal -> Observable.empty()
                                    is KartaCommon.TrackerCache.Change.Update,
                                    is KartaCommon.TrackerCache.Change.Add -> {
                                        // Null means the tracker is not live or has no positive
                                        // remaining time.
                                        if (remaining == null) {
                                            Observable.empty()
                                        } else {
                                            // Example: with threshold 300000 and remaining 900000,
                                            // the delay is 600000 ms. This branch only uses it
                                            // when remaining is above the threshold, so the value
                                            // is positive.
                                            val delay = abs(
                                                threshold - tracker.liveTrackingInfo.remaining
                                            )

                                            // Example: with remaining 120000 and threshold 300000,
                                            // the dialog is emitted at once with expiresAt = now +
                                            // 120000.
                                            if (tracker.liveTrackingInfo.remaining <= threshold) {
                                                Observable.just(
                                                    createLiveTrackingRemaining(
                                                        tracker.liveTrackingInfo.remaining
                                                            .plus(
                                                                now
                                                            )
                                                    )
                                                )
                                            } else {
                                                // Wait until the remaining time reaches the threshold
                                                Observable.timer(delay, TimeUnit.MILLISECONDS).map {
                                                    // now is read when the timer fires, so the fire time
                                                    // plus the threshold gives roughly the original
                                                    // expiry.
                                                    createLiveTrackingRemaining(now.plus(threshold))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
            } else {
                // With no threshold, the stream completes without emitting.
                Observable.empty()
            }
        }.subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = {
                    renderer?.showExtendLiveTrackingDialog(
                        it.name,
                        it.expiresAt,
                        it.remoteId
                    )
                }
            )
    }

    /**
     * This value, paired with the change type, is also the key for the duplicate filter above.
     */
    internal fun getLiveTrackingRemaining(tracker: KartaTracker): Long? =
        if (tracker.liveTrackingInfo.isLive && tracker.liveTrackingInfo.remaining > 0) {
            tracker.liveTrackingInfo.remaining
        } else {
            null
        }

    /**
     * The clock is read again on every access.
     */
    internal val now get() = System.currentTimeMillis()

    /**
     * Holds the values that are passed to showExtendLiveTrackingDialog.
     */
    data class RemainingDialogInfo(
        val name: String,
        val expiresAt: Long,
        val remoteId: String
    )
}
