/*
 * Turns tracker cache changes into per-tracker show or hide states for the live tracking start
 * animation and hands them to the renderer. Changes are grouped by tracker id so that each
 * tracker's stream is de-duplicated on its own. Each change is mapped to Shown only while the
 * tracker has a location and its live tracking state is PENDING_ACTIVE; every other case maps to
 * Hidden. The mapping runs on workScheduler and results reach the renderer on uiScheduler, and
 * nothing happens until subscribe is called.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase

import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class ObserveLiveTrackingStartAnimationUseCase(
    dependency: Karta.Presenter.UseCaseDependency
): UseCase,
    Karta.Presenter.UseCaseDependency by dependency {

    /**
     * States compare by value because they are data classes, which lets the final
     * distinctUntilChanged drop repeats.
     */
    sealed class AnimationState {

        abstract val trackerId: Long

        data class Hidden(
            override val trackerId: Long
        ): AnimationState()

        data class Shown(
            override val trackerId: Long,
            val location: LatLng
        ): AnimationState()
    }

    /**
     * The caller owns the returned Disposable. For example, tracker 7 at PENDING_ACTIVE at point A
     * emits Shown(7, A). A later move to B emits Shown(7, B). Turning ACTIVE then emits Hidden(7).
     * A move while still ACTIVE maps to Hidden(7) again and is dropped. A null renderer silently
     * drops the state.
     */
    override fun subscribe(): Disposable =
        trackerCache
            .observeChanges()
            .groupBy(KartaCommon.TrackerCache.Change::trackerId)
            .flatMap { groupedObservable ->
                groupedObservable
                    // only react when the change type, live tracking info or location differ
                    .distinctUntilChanged { change ->
                        (change.type to change.tracker.liveTrackingInfo) to change.tracker.location
                    }
                    .map { change ->
                        val tracker = change.tracker
                        // A removal hides the animation whatever the tracker's location or state.
                        when (change) {
                            is KartaCommon.TrackerCache.Change.Removal ->
                                AnimationState.Hidden(
                                    trackerId = tracker.id
                                )
                            is KartaCommon.TrackerCache.Change.Add,
                            is KartaCommon.TrackerCache.Change.Update ->
                                tracker.location?.let {
                                    // This is reached only for a non-null location; a null
                                    // location falls through to the Hidden after the elvis.
                                    when (tracker.liveTrackingInfo.state) {

                                        KartaTracker.LiveTrackingInfo.State.ACTIVE,
                                        KartaTracker.LiveTrackingInfo.State.INACTIVE,
                                        KartaTracker.LiveTrackingInfo.State.RECONNECTING,
                                        KartaTracker.LiveTrackingInfo.State.PENDING_INACTIVE ->
                                            AnimationState.Hidden(
                                                trackerId = tracker.id
                                            )

                                        // This is the only state that shows the animation, placed
                                        // at the tracker's current coordinate.
                                        KartaTracker.LiveTrackingInfo.State.PENDING_ACTIVE ->
                                            AnimationState.Shown(
                                                trackerId = tracker.id,
                                                location = it.coordinate
                                            )
                                    }
                                } ?: AnimationState.Hidden(
                                    trackerId = tracker.id
                                )
                        }
                    }
                    .distinctUntilChanged()
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { state ->
                    renderer?.updateLiveTrackingAnimationState(state)
                }
            )
}
