/*
 * Presents the state dialog for one tracker. Attaching a renderer loads the tracker's state on the
 * io scheduler, caches it, and either shows it or closes the view when the state is absent or
 * loading fails. For not-reporting, no-battery and shutdown states it also asks whether the user
 * was already notified, then shows either the notify option or its in-progress form. Clicking
 * notify sends the request. All subscriptions share one CompositeDisposable that detachRenderer
 * clears, and callbacks reach the renderer only through a nullable field.
 */
package com.beltavio.android.gps.features.states.tracker.domain

import com.gojuno.koptional.None
import com.gojuno.koptional.toOptional
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo
import com.beltavio.android.network.log.SLog
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

internal class TrackerStateInfoPresenter(
    val trackerId: Long,
    val repository: TrackerStateInfo.Repository,
    val uiScheduler: Scheduler,
    val openedBy: DeviceStatesAnalytics.OpenedBy?
) : TrackerStateInfo.Presenter {

    private var renderer: TrackerStateInfo.Renderer? = null
    /**
     * Set by the fetch in attachRenderer, and set to null when nothing is found; until it holds a
     * value, onTraitClicked does nothing.
     */
    private var state: TrackerStateInfo.TrackerInfo? = null
    /**
     * Cleared rather than disposed in detachRenderer, so the same presenter can be attached again
     * and still accept new subscriptions.
     */
    private var disposables = CompositeDisposable()

    override fun attachRenderer(renderer: TrackerStateInfo.Renderer) {
        this.renderer = renderer

        // An empty Maybe becomes None, so it reaches onSuccess as a null state instead of
        // completing without a callback. This sends a missing state into the close-view branch
        // below.
        val fetchState = repository.getTrackerState(trackerId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .map { it.toOptional() }
            .switchIfEmpty(Maybe.just(None))
            .doOnSuccess { state = it.toNullable() }

        disposables += fetchState.subscribeBy(
            onError = {
                logError("Error fetching state: ", it, SLog)
                this.renderer?.closeView()
            },
            onSuccess = { result ->
                val state = result.toNullable()
                if (state != null) {
                    // Only the not-reporting, no-battery and shutdown states need the notify
                    // status; the other three states show the dialog as it is.
                    when (state.state) {
                        is TrackerStateInfo.TrackerInfo.State.Operational,
                        is TrackerStateInfo.TrackerInfo.State.NoPosition,
                        is TrackerStateInfo.TrackerInfo.State.Inaccurate -> {
                            // no actions
                        }
                        is TrackerStateInfo.TrackerInfo.State.NotReporting,
                        is TrackerStateInfo.TrackerInfo.State.NoBattery,
                        is TrackerStateInfo.TrackerInfo.State.Shutdown -> {
                            fetchNotifyStatus(state.trackerRemoteId, state.petName)
                        }
                    }
                    // Both analytics events fire before showState, and openedBy is passed through
                    // even when null.
                    BeltavioAnalytics.getInstance().deviceStatesAnalytics.onOpenDialogClicked(openedBy, state.state)

                    BeltavioAnalytics.getInstance().deviceStatesAnalytics.onDialogShown(state.state)

                    this.renderer?.showState(state)
                } else {
                    SLog.e("Unsupported tracker state")
                    this.renderer?.closeView()
                }
            }
        )
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        renderer = null
        disposables.clear()
    }

    override fun onNotifyClicked(trackerRemoteId: String, petName: String?) {
        BeltavioAnalytics.getInstance().deviceStatesAnalytics.onNotifyButtonClicked()

        val notifyUser = repository.notifyUser(trackerRemoteId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)

        // On completion the in-progress notify view is shown, the same view fetchNotifyStatus
        // shows when the user was already notified.
        disposables += notifyUser.subscribeBy(
            onError = {
                renderer?.showNotifyError()
                logError("Error notifying user ", it, SLog)
            },
            onComplete = {
                renderer?.showNotifyInProgress(trackerRemoteId, petName)
            }
        )
    }

    /**
     * Ignored before the first successful fetch, since state is still null then.
     */
    override fun onTraitClicked(trait: TrackerStateInfo.View.Traits.Type) {
        state?.let {
            renderer?.updateSelectedTrait(trait, it)
        }
    }

    /**
     * Called only from attachRenderer's success path. Errors are only logged, which leaves the
     * dialog without any notify option.
     */
    private fun fetchNotifyStatus(trackerRemoteId: String, petName: String?) {
        val fetchStatus = repository.isUserNotified(trackerRemoteId)
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)

        disposables += fetchStatus.subscribeBy(
            onError = {
                logError("Error observing notify status: ", it, SLog)
            },

            onSuccess = {
                if (it) {
                    renderer?.showNotifyInProgress(trackerRemoteId, petName)
                } else {
                    renderer?.showNotify(trackerRemoteId, petName)
                }
            }
        )
    }

}
