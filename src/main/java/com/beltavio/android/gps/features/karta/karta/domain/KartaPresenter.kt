/*
 * Acts as the presenter for the map screen: it routes each view event either to the renderer or to
 * one of several delegates, and runs the reactive use cases that keep the map up to date.
 * attachRenderer stores the renderer and attaches the delegates, and detachRenderer clears it and
 * detaches them. resume subscribes the use cases into viewDisposables, then resumes the delegates
 * and then trackerCache. pause stops trackerCache first, then the delegates, then drops the
 * subscriptions. The AR and history screens talk back through the two connector objects, which
 * mostly switch the screen mode back to MAP.
 */
package com.beltavio.android.gps.features.karta.karta.domain

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.karta.augmentedreality.AugmentedReality
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.domain.usecase.ObserveGeofenceClicksUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateGeofencesUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.UpdateMapTypeUseCase
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.DebugDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.HistoryDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.HeaderDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.LiveTrackingDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.message.MessageBoxDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.WidgetDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.zoom.ZoomDelegate
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateMapHelpButtonUseCase
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateMarkerUseCase
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateShowAccuracyUseCase
import com.beltavio.android.gps.features.karta.karta.view.KartaRenderer
import com.beltavio.android.gps.utils.links.GpsLinkService
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.attach
import com.beltavio.android.ui.arch.detach
import com.beltavio.android.ui.arch.pause
import com.beltavio.android.ui.arch.resume
import com.beltavio.android.utils.map.MapUtils
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

/**
 * The class implements both dependency interfaces itself, so each delegate and use case is handed
 * `this` as its dependency.
 */
class KartaPresenter(
    override val trackerCache: KartaCommon.TrackerCache,
    override val workScheduler: Scheduler,
    override val uiScheduler: Scheduler,
    override val repository: Karta.Repository,
    getHistoryPresenter: () -> History.Presenter?,
    getArPresenter: () -> AugmentedReality.Presenter?,
    linkService: GpsLinkService,
    private val markerLoader: MarkerLoader,
    demoModeAnalytics: GpsDemoModeAnalytics
) : Karta.Presenter,
    Karta.Presenter.UseCaseDependency,
    Karta.Presenter.DelegateDependency {

    override val useCaseDependency: Karta.Presenter.UseCaseDependency = this

    /**
     * Holds null while no view is attached, and every renderer call uses `?.`. Events that arrive
     * before attach or after detach are therefore silently dropped.
     */
    override var renderer: Karta.Renderer? = null

    /**
     * Property initializers run top to bottom, so screenModeDelegate must come before
     * historyDelegate, which takes a bound reference to its updateScreenMode.
     */
    private val screenModeDelegate = ScreenModeDelegate(this, getArPresenter, getHistoryPresenter)
    private val historyDelegate = HistoryDelegate(
        this,
        screenModeDelegate::updateScreenMode,
        getHistoryPresenter,
        demoModeAnalytics
    )
    private val zoomDelegate = ZoomDelegate(this)
    private val messageBoxDelegate = MessageBoxDelegate(this, linkService)
    private val widgetDelegate = WidgetDelegate(this)
    /**
     * zoomDelegate is declared above so that it is already built when it is passed in here.
     */
    private val liveTrackingDelegate = LiveTrackingDelegate(this, zoomDelegate, demoModeAnalytics)
    private val headerDelegate = HeaderDelegate(this)

    /**
     * The use case is subscribed together with the others in resume. It calls
     * onRepeatedGeofenceClick back to show the edit-geofence message.
     */
    private val geofenceClickUseCase = ObserveGeofenceClicksUseCase(
        this,
        ::onRepeatedGeofenceClick
    )

    /**
     * This is the list passed to attach, detach, pause and resume. It is the only place
     * DebugDelegate is referenced.
     */
    private val delegates: List<Delegate> = listOf(
        DebugDelegate(this),
        headerDelegate,
        historyDelegate,
        messageBoxDelegate,
        widgetDelegate,
        zoomDelegate,
        liveTrackingDelegate,
        screenModeDelegate
    )

    /**
     * pause calls clear(), which disposes the current subscriptions but leaves the container
     * usable, so the next resume can add to it again.
     */
    private val viewDisposables = CompositeDisposable()

    override fun observeScreenMode(): Observable<ScreenModeDelegate.ScreenMode> {
        return screenModeDelegate.observeScreenMode()
    }

    /**
     * If either the GPS or the camera permission is missing, the permissions are requested.
     * Otherwise isGpsEnabled decides: null does nothing, false shows the enable-GPS dialog and
     * true switches to AUGMENTED_REALITY. For example, with both permissions granted and GPS off,
     * only the dialog appears.
     */
    override fun onArButtonClicked() {
        val isGpsEnabled = repository.isGpsEnabled
        if (!repository.isGpsPermissionGranted || !repository.isCameraPermissionGranted) {
            renderer?.requestPermissionsForArView()
        } else if (isGpsEnabled != null) {
            if (!isGpsEnabled) {
                renderer?.showRequestEnableGpsForArViewDialog()
            } else if (isGpsEnabled) {
                screenModeDelegate.updateScreenMode(ScreenModeDelegate.ScreenMode.AUGMENTED_REALITY)
            }
        }
    }

    /**
     * When permission is denied nothing happens. When granted, the user location is enabled on the
     * map and in the repository before the switch to AR mode.
     */
    override fun onArPermissionsResult(isGranted: Boolean) {
        if (isGranted) {
            renderer?.enableUserLocationOnMap()
            repository.onUserLocationPermissionGranted()
            screenModeDelegate.updateScreenMode(ScreenModeDelegate.ScreenMode.AUGMENTED_REALITY)
        }
    }

    override fun onRequestGpsDialogForArViewOkClicked() {
        renderer?.showLocationSettings()
    }

    override fun attachRenderer(renderer: KartaRenderer) {
        this.renderer = renderer

        attach(delegates)
    }

    override fun detachRenderer() {
        renderer = null

        detach(delegates)
    }

    override fun onBackPressed(): Boolean {
        return screenModeDelegate.onBackPressed()
    }

    override fun onBatteryWarningOkClicked() {
        liveTrackingDelegate.onBatteryWarningOkClicked()
    }

    /**
     * The use case decides whether this click repeats an earlier one. Only in that case does
     * onRepeatedGeofenceClick show the edit message.
     */
    override fun onGeofenceClicked(trackerId: Long, geofenceId: Long) {
        geofenceClickUseCase.onGeofenceClicked(trackerId, geofenceId)
    }

    override fun onGeofenceEditMessageClicked(trackerId: Long, geofenceId: Long) {
        renderer?.showGeofenceOverviewScreen(trackerId)
    }

    /**
     * Opened from the map button the overlay can be skipped, unlike the settings path. Both paths
     * log their own analytics event.
     */
    override fun onHelpClicked() {
        openHelpOverlay(true)

        BeltavioAnalytics.getInstance().mapHelpAnalytics.openMapHelpMapButton()
    }

    override fun onHistoryButtonClicked() {
        historyDelegate.onHistoryButtonClicked()
    }

    override fun onLiveButtonClicked() {
        liveTrackingDelegate.onLiveButtonClicked()
    }

    override fun onLocationPermissionGranted() {
        repository.onUserLocationPermissionGranted()
        renderer?.enableUserLocationOnMap()
    }

    override fun onMapOverlayFromSettingsClicked() {
        openHelpOverlay(false)

        BeltavioAnalytics.getInstance().mapHelpAnalytics.openMapHelpSettingsButton()
    }

    override fun onMessageClicked() {
        messageBoxDelegate.onMessageClicked()
    }

    override fun onRequestGpsDialogForUserZoomOkClicked() {
        renderer?.showLocationSettings()
    }

    override fun onSecondMapClick() {
        screenModeDelegate.onSecondMapClick()
    }

    override fun onSettingsButtonClicked() {
        renderer?.showMapSettings()
    }

    override fun onStatusClicked() {
        headerDelegate.onStatusClicked()
    }

    override fun onStopLiveTrackingClicked() {
        liveTrackingDelegate.stopLiveTracking()
    }

    /**
     * The analytics event is logged before the repository changes the active tracker.
     */
    override fun onTrackerMarkerClicked(trackerId: Long) {
        CustomEvent("OnPet Clicked").let {
            Answers.getInstance().logCustom(it)
        }

        repository.setActiveTracker(trackerId)
    }

    override fun onUserZoomPermissionResult(isGranted: Boolean) {
        if (isGranted) {
            renderer?.enableUserLocationOnMap()
            repository.onUserLocationPermissionGranted()
            zoomDelegate.zoomToUser()
        }
    }

    override fun onWidgetClicked(widget: WidgetDelegate.Widget) {
        widgetDelegate.onWidgetClicked(widget)
    }

    override fun onZoomToActiveTrackerClicked() {
        zoomDelegate.zoomToActiveTracker()
    }

    override fun onZoomToFitClicked() {
        zoomDelegate.zoomToFit()
    }

    /**
     * This follows the same steps as onArButtonClicked but checks only the GPS permission. When
     * isGpsEnabled is null, nothing happens.
     */
    override fun onZoomToUserClicked() {
        val isGpsEnabled = repository.isGpsEnabled
        if (!repository.isGpsPermissionGranted) {
            renderer?.requestPermissionsForUserZoom()
        } else if (isGpsEnabled != null) {
            if (!isGpsEnabled) {
                renderer?.showRequestEnableGpsForUserZoomDialog()
            } else if (isGpsEnabled) {
                zoomDelegate.zoomToUser()
            }
        }
    }

    /**
     * The steps run in the reverse order of resume. trackerCache is paused first, then the
     * delegates, and the use case subscriptions are disposed last.
     */
    override fun pause() {
        trackerCache.pause()

        pause(delegates)

        viewDisposables.clear()
    }

    /**
     * The first group of use cases is subscribed with no extra arguments. The second group
     * receives map streams and renderer callbacks. Each lambda looks up renderer when it is
     * called, so it does nothing while the view is detached.
     */
    override fun resume() {
        RxCompat.addAll(viewDisposables, listOf(
            UpdateMapHelpButtonUseCase(this),
            UpdateShowAccuracyUseCase(this)
        ).map { it.subscribe() })

        // UpdateGeofencesUseCase gets removed tracker ids taken from trackerCache removals, plus
        // the show-geofence option and active tracker changes. It responds by removing, showing or
        // hiding geofences on the renderer.
        RxCompat.addAll(viewDisposables, listOf(
            UpdateMarkerUseCase(this, markerLoader),
            UpdateMapTypeUseCase(
                this,
                repository.observeMapType()
            ) { mapType -> renderer?.showMapType(mapType) },
            UpdateGeofencesUseCase(
                this,
                trackerCache.observeRemovals().map { tracker -> tracker.id },
                repository.observeShowGeofenceOption(),
                { id -> renderer?.removeGeofences(id) },
                trackerCache.observeActiveTrackerChanges(),
                { trackerId, geofences -> renderer?.showGeofences(trackerId, geofences) },
                { renderer?.hideGeofences() }
            ),
            geofenceClickUseCase
        ).map { it.subscribe() })

        // The delegates resume after the use cases are subscribed. trackerCache resumes last, once
        // every subscriber is in place.
        resume(delegates)

        trackerCache.resume()
    }

    private fun onRepeatedGeofenceClick(trackerId: Long, geofenceId: Long) {
        renderer?.showEditGeofenceMessage(trackerId, geofenceId)
    }

    /**
     * This does something only when there is an active tracker. In that case the overlay is shown
     * for that tracker and the map help is marked as consumed. With no active tracker, both steps
     * are skipped.
     */
    private fun openHelpOverlay(isSkipAvailable: Boolean) {
        trackerCache.activeTracker?.let { tracker ->
            renderer?.showHelpOverlay(tracker.id, isSkipAvailable)
            repository.consumeMapHelp()
        }
    }

    /**
     * The AR presenter uses this connector to leave AR, which returns the screen to MAP mode.
     */
    override val arConnector = object : AugmentedReality.Presenter.Connector {
        override fun exitArView() {
            screenModeDelegate.updateScreenMode(ScreenModeDelegate.ScreenMode.MAP)
        }
    }

    override val historyConnector = object : History.Presenter.Connector {
        // If the history screen passes bounds, the map jumps to them without animation and without
        // a zoom-to-fit type. In every case the status bar color is then restored and the mode
        // returns to MAP.
        override fun closeHistory(mapBounds: MapUtils.MapBounds?) {
            mapBounds?.let { bounds ->
                zoomDelegate.zoomToRegion(
                    region = bounds,
                    zoomToFitType = ZoomToFitUseCase.ZoomToFitType.NONE,
                    isAnimated = false
                )
            }

            headerDelegate.updateStatusBarColor()

            screenModeDelegate.updateScreenMode(ScreenModeDelegate.ScreenMode.MAP)
        }

        // The getter reads the renderer each time it is called, so it returns null while no view
        // is attached.
        override val kartaMapBounds: MapUtils.MapBounds? get() {
            return renderer?.mapBounds
        }

        override fun onUserLocationPermissionGranted() {
            repository.onUserLocationPermissionGranted()
        }

        // This reuses the settings path, so the overlay cannot be skipped and the settings
        // analytics event is logged.
        override fun openMapOverlayFromSettings() {
            onMapOverlayFromSettingsClicked()
        }
    }
}
