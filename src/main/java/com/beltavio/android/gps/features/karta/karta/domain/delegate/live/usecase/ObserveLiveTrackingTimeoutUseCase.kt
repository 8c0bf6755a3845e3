/*
 * Watches tracker cache changes and, for each tracker waiting to start live tracking, listens to
 * channel messages for a matching start failure, passing that tracker to the renderer. Changes are
 * grouped by tracker id, so each tracker gets its own pipeline. Within a group, a change with the
 * same type and live tracking info as the previous one is dropped. The switchMap replaces a
 * tracker's listener on every distinct change, so leaving PENDING_ACTIVE or being removed ends the
 * listening. Work runs on workScheduler, the renderer call on uiScheduler, and errors go to
 * defaultOnError.
 */
package com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase

import com.beltavio.android.gps.channel.messages.StartFailed
import com.beltavio.android.gps.channel.messages.util.StartFailedCommandType
import com.beltavio.android.gps.channel.messages.util.StartFailedFailureReason
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.ACTIVE
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.INACTIVE
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.PENDING_ACTIVE
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.PENDING_INACTIVE
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State.RECONNECTING
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * trackerCache, repository, the schedulers, renderer and defaultOnError all come from the
 * delegated dependency.
 */
class ObserveLiveTrackingTimeoutUseCase(dependency: Karta.Presenter.UseCaseDependency) : UseCase,
    Karta.Presenter.UseCaseDependency by dependency {
    // Shows a dialog when a tracker waiting for live tracking reports a start timeout.
    override fun subscribe(): Disposable {
        return trackerCache.observeChanges()
            .groupBy { change ->
                change.trackerId
            }.flatMap { group ->
                group
                    .distinctUntilChanged { change ->
                        change.type to change.tracker.liveTrackingInfo
                    }
                    .switchMap { change ->
                        val tracker = change.tracker
                        // Add and Update share one branch. Removal emits nothing, which makes
                        // switchMap drop any listener still open for that tracker.
                        when (change) {
                            is KartaCommon.TrackerCache.Change.Add,
                            is KartaCommon.TrackerCache.Change.Update,
                            -> when (tracker.liveTrackingInfo.state) {
                                // These states emit nothing, so a listener started by an earlier
                                // PENDING_ACTIVE change is disposed once the state moves on.
                                ACTIVE,
                                INACTIVE,
                                RECONNECTING,
                                PENDING_INACTIVE,
                                -> Observable.empty()
                                PENDING_ACTIVE -> {
                                    // A message passes only if it matches this tracker's remote
                                    // id, has the LIVE command type and gives the timeout failure
                                    // reason.
                                    repository.observeChannelMessage()
                                        .ofType(StartFailed::class.java)
                                        .filter { it.trackerRemoteId == tracker.remoteId }
                                        .filter {
                                            // A command type that from cannot map yields null, and
                                            // the message is rejected.
                                            when (StartFailedCommandType.from(it.commandType)) {
                                                StartFailedCommandType.LIVE -> true
                                                StartFailedCommandType.LED,
                                                StartFailedCommandType.SOUND,
                                                null,
                                                -> false
                                            }
                                        }
                                        .filter {
                                            StartFailedFailureReason.from(it.failureReason) == StartFailedFailureReason.LT_START_FAILED_TIMEOUT
                                        }
                                        .map {
                                            // Emits the tracker as captured by the change that
                                            // started this listener.
                                            tracker
                                        }
                                }
                            }
                            is KartaCommon.TrackerCache.Change.Removal -> Observable.empty()
                        }
                    }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError) { tracker ->
                renderer?.showFailedToStartLiveTrackingDialog(tracker = tracker)
            }
    }
}
