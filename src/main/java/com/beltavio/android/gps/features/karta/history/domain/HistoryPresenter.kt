/*
 * Drives the map's history mode for the active tracker. It loads a trace for a time window and
 * publishes it through a relay, then connects use cases and a zoom delegate to the renderer.
 * Setting isActive to true resumes: the header, geofence, trace, marker and seek-bar use cases are
 * subscribed into viewDisposables. Setting it to false pauses, which clears those subscriptions,
 * and then closes history through the connector. The current trace is shared state: every
 * assignment is pushed into traceRelay, and the zoom delegate reads it. attachRenderer must come
 * before loadHistory, because without a renderer loading closes history instead.
 */
package com.beltavio.android.gps.features.karta.history.domain

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.analytics.MapSettingsAnalytics
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateGeofencesUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateHeaderNameUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateMapTypeUseCase
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.history.History.Repository.HistoryTrace
import com.beltavio.android.gps.features.karta.history.domain.delegate.ZoomDelegate
import com.beltavio.android.gps.features.karta.history.domain.usecase.CloseHistoryOnTrackerChangeUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.LoadActiveTrackerHistoryUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateHeaderHistoryInfoUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateMarkerLocationUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateMessageBoxUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateSeekBarUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateTraceUseCase
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.attach
import com.beltavio.android.ui.arch.detach
import com.beltavio.android.ui.arch.pause
import com.beltavio.android.ui.arch.resume
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class HistoryPresenter(
    override val repository: History.Repository,
    private val connector: History.Presenter.Connector,
    override val uiScheduler: Scheduler,
    override val workScheduler: Scheduler,
    markerLoader: MarkerLoader,
    private val historyAnalytics: MapSettingsAnalytics.HistoryView
) : History.Presenter,
    History.Presenter.DelegateDependency,
    History.Presenter.UseCaseDependency {

    private var active = false
    private var currentRenderer: History.Renderer? = null

    private val viewDisposables = CompositeDisposable()
    private val disposables = CompositeDisposable()

    private val markerUseCase = UpdateMarkerLocationUseCase(this, markerLoader)
    /**
     * The seek-bar use case writes its result back through the currentTrace setter, so each
     * seek-bar change also reaches traceRelay.
     */
    private val seekBarUseCase = UpdateSeekBarUseCase(this) { currentTrace = it }
    /**
     * A property reference is passed, so the delegate reads the trace current at call time rather
     * than the value at construction.
     */
    private val zoomDelegate = ZoomDelegate(this, this::currentTrace)

    private val delegates: List<Delegate> = listOf(zoomDelegate)

    /**
     * Every assignment, including null, is emitted as an Optional, and BehaviorRelay replays the
     * last one to each new subscriber.
     */
    private var currentTrace: HistoryTrace? = null
        set(value) {
            field = value
            traceRelay.accept(value.toOptional())
        }

    /**
     * A relay never terminates on error, and hide() gives consumers a read-only stream.
     */
    private val traceRelay = BehaviorRelay.create<Optional<HistoryTrace>>()
    override val traceObservable: Observable<Optional<HistoryTrace>> = traceRelay.hide()

    override var isActive: Boolean
        get() = active
        set(value) {
        // Repeated assignments of the same value are ignored, so resume or close never runs twice
        // for one transition.
        if (active == value) return

        active = value

        if (active) {
            renderer?.showHistoryStatusBarColor()
            resume()
        } else {
            // Subscriptions are cleared first, then the trace is nulled and the connector is told
            // to close history.
            pause()
            closeHistory()
        }
        }

    /**
     * It starts already disposed, so calling dispose() before any load has no effect.
     */
    private var historyDisposable: Disposable = Disposables.disposed()
    override var renderer: History.Renderer?
        get() = currentRenderer
        set(renderer) {
        currentRenderer = renderer
    }

    override fun attachRenderer(renderer: History.Renderer) {
        this.renderer = renderer
        delegates.attach()
    }

    /**
     * Clears the pending view-ready waits and the running load; viewDisposables are left for
     * pause() to clear.
     */
    override fun detachView() {
        renderer = null
        delegates.detach()
        disposables.clear()
        historyDisposable.dispose()
    }

    override val useCaseDependency: History.Presenter.UseCaseDependency
        get() = this

    override fun loadHistory() {
        val activeTracker = repository.getActiveTracker()
        if (activeTracker == null) {
            closeHistory()
        } else {
            // Without a renderer there is nothing to draw the trace on, so history is closed and
            // loading stops here.
            val renderer = this.renderer ?: run {
                closeHistory()
                return
            }
            disposables += renderer.getViewReady()
                .subscribeOn(uiScheduler)
                .subscribeBy(onError = { SLog.e("view not ready: $it") }) {
                    // The first window covers the last day. For example, a now of 1,000,000,000 ms
                    // gives from = 1,000,000,000 − 86,400,000 = 913,600,000.
                    val currentTimeInMillis = System.currentTimeMillis()
                    // The old trace is cleared before the new load, so the relay emits empty until
                    // the new result arrives.
                    currentTrace = null
                    markerUseCase.updateLocation(activeTracker.location?.coordinate)
                    loadTrace(
                        currentTimeInMillis - TimeUnit.DAYS.toMillis(1),
                        currentTimeInMillis,
                        initialLoading = true
                    )
                    // The map is moved to bounds only if the connector holds them.
                    connector.kartaMapBounds?.let {
                        zoomDelegate.zoomToRegion(it, false)
                    }
                }
        }
    }

    override fun pause() {
        viewDisposables.clear()
        delegates.pause()
    }

    override fun resume() {
        // Nothing is subscribed while history mode is inactive.
        if (!isActive) return

        updateHistoryOptions()

        val disposables = listOf(
            UpdateHeaderNameUseCase(
                useCaseDependency,
                repository.observeActiveTracker()
            ) { name, isEditMode -> renderer?.updateHeaderName(name, isEditMode) }
                .subscribe(),

            UpdateMapTypeUseCase(useCaseDependency, repository.observeMapType()) {
                renderer?.showMapType(it)
            }
                .subscribe(),

            UpdateGeofencesUseCase(useCaseDependency,
                observeRemovals = repository.observeRemovals().map { it.id },
                observeActiveTracker = repository.observeActiveTracker(),
                showGeofences = { id, geoFences -> renderer?.showGeofences(id, geoFences) },
                hideGeofences = { renderer?.hideGeofences() },
                observeShowGeofenceOption = repository.observeShowGeofenceOption(),
                removeGeofences = { renderer?.removeGeofences(it) })
                .subscribe(),

            UpdateHeaderHistoryInfoUseCase(useCaseDependency)
                .subscribe(),

            CloseHistoryOnTrackerChangeUseCase(this) { closeHistory() }
                .subscribe(),

            UpdateTraceUseCase(this, traceRelay)
                .subscribe(),

            UpdateMessageBoxUseCase(this)
                .subscribe(),

            markerUseCase.subscribe(),
            seekBarUseCase.subscribe()

        )
        // All use-case subscriptions go into viewDisposables, so a single pause() clears them
        // together.
        RxCompat.addAll(viewDisposables, disposables)

        delegates.resume()
    }

    /**
     * Nulls the trace, cancels any load and hides the bottom view. It then hands the current map
     * bounds to the connector, or null when no renderer is attached.
     */
    private fun closeHistory() {
        currentTrace = null
        historyDisposable.dispose()
        renderer?.hideHistoryBottom()
        connector.closeHistory(renderer?.getMapBounds())
    }

    private fun updateHistoryOptions() {
        renderer?.updateHistoryOptions(
            repository.isHeatmapShown,
            repository.isTraceShown
        )
    }

    private fun loadTrace(
        from: Long,
        to: Long,
        initialLoading: Boolean = false
    ) {
        renderer?.showHistoryBottomView(from, to)
        // The previous load is disposed, so only the latest requested range can set currentTrace.
        historyDisposable.dispose()
        historyDisposable = LoadActiveTrackerHistoryUseCase(
            this,
            from, to,
            updateHistoryTrace = {
                currentTrace = it
                if (it.isTraceAvailable) {
                    // The map is fitted only when the loaded trace has data to show.
                    zoomDelegate.zoomToFit()
                }
            },
            loadingFailed = {
                if (initialLoading) {
                    closeHistory()
                }
                renderer?.showHistoryLoadingError()
            }
        ).subscribe()
    }

    override fun onSettingsButtonClicked() {
        renderer?.showMapSettings()
    }

    override fun onMapOverlayFromSettingsClicked() {
        closeHistory()
        connector.openMapOverlayFromSettings()
    }

    override fun onCloseHistoryClicked() {
        closeHistory()
    }

    /**
     * Analytics are recorded before the repository stores the new heatmap flag.
     */
    override fun onIsHeatmapShownChanged(isShown: Boolean) {
        if (isShown) {
            historyAnalytics.heatmapOn()
        } else {
            historyAnalytics.heatmapOff()
        }
        repository.updateIsHeatmapShown(isShown)
    }

    /**
     * Same order as the heatmap toggle: analytics first, then the stored flag.
     */
    override fun onIsTraceShownChanged(isShown: Boolean) {
        if (isShown) {
            historyAnalytics.traceOn()
        } else {
            historyAnalytics.traceOff()
        }
        repository.updateIsTraceIsShown(isShown)
    }

    override fun onSeekBarValueChanged(value: Int) {
        seekBarUseCase.updateSeekbar(value)
    }

    override fun loadHistory(from: Long, to: Long) {
        // A range requested from outside is never treated as an initial load, so a failure here
        // keeps history open.
        loadTrace(from, to, false)
    }

    override fun onShareClicked() {
        renderer?.shareScreenshot()
    }

    /**
     * Returns whether the range may change. BASIC owners get the upsell dialog and false, PREMIUM
     * owners get true, NONE gets false, and Demo and Share owners get true. With no active tracker
     * the result is false.
     */
    override fun onPreChangeHistoryRange() = repository.getActiveTracker()?.let {
        when (val owner = it.owner) {
            is KartaTracker.Owner.Me -> when (owner.planType) {
                Subscription.PlanType.BASIC -> {
                    // Basic plans may not change the range; offer the upgrade instead
                    renderer?.showPremiumUpsellDialog()
                    false
                }
                Subscription.PlanType.PREMIUM -> true
                Subscription.PlanType.NONE -> false
            }
            KartaTracker.Owner.Demo, KartaTracker.Owner.Share -> true
        }
    } ?: false

    override fun onPremiumUpsellDialogOkClicked() {
        (repository.getActiveTracker()?.owner as? KartaTracker.Owner.Me)?.also {
            when (it.planType) {
                // Only BASIC owners yield a subscription id; a null result skips opening the
                // upsell screen.
                Subscription.PlanType.BASIC -> it.subscriptionRemoteId
                Subscription.PlanType.PREMIUM, Subscription.PlanType.NONE -> null
            }?.also { id ->
                renderer?.showPremiumUpsellScreen(id)
            }
        }
    }

    override fun onIllegalDurationSelected() {
        renderer?.showIllegalDurationDialog()
    }

    override fun onZoomToUserClicked() {
        val isGpsEnabled = repository.isGpsEnabled
        val isGpsPermissionGranted = repository.isGpsPermissionGranted

        // Permission is checked first. A null isGpsEnabled means the GPS state is unknown, and
        // then nothing happens.
        if (!isGpsPermissionGranted) {
            renderer?.requestPermissionsForUserZoom()
        } else if (isGpsEnabled != null) {
            if (!isGpsEnabled) {
                renderer?.showRequestEnableGpsForUserZoomDialog()
            } else {
                zoomDelegate.zoomToUser()
            }
        }
    }

    /**
     * A denied result does nothing. On a grant, location is enabled on the map and the connector
     * is notified, then the map zooms to the user.
     */
    override fun onUserZoomPermissionResult(isGranted: Boolean) {
        when {
            isGranted -> {
                renderer?.enableUserLocationOnMap()
                connector.onUserLocationPermissionGranted()
                zoomDelegate.zoomToUser()
            }
            else -> {
            }
        }
    }

    override fun onZoomToTrackerClicked() {
        // Zooming to the tracker needs no permission or GPS checks, unlike zooming to the user.
        zoomDelegate.zoomToActiveTracker()
    }

    override fun onRequestGpsDialogForUserZoomOkClicked() {
        renderer?.showLocationSettings()
    }

}
