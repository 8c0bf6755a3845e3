/*
 * Declares the contracts of a map screen as nested interfaces under one namespace. Presenter takes
 * lifecycle calls, clicks and permission results from the UI. Repository supplies current values
 * and RxJava streams (Observable, Flowable, Completable) about trackers, settings, network and the
 * channel. Renderer is an output API in domain types such as use-case results and trackers, while
 * View is a lower-level output API taking resolved strings, colour ints and drawable ids. Use
 * cases and delegates reach the repository, tracker cache and renderer through the two Dependency
 * interfaces.
 */
package com.beltavio.android.gps.features.karta.karta

import android.net.Uri
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.channel.messages.ChannelMsg
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.features.karta.augmentedreality.AugmentedReality
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderColorUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderStatusUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateLocationIconUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingStartAnimationUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.message.usecase.UpdateMessageUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.WidgetDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateAltitudeUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateCompassUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateSpeedUseCase
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateShowAccuracyUseCase
import com.beltavio.android.gps.features.karta.karta.view.KartaRenderer
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable

/**
 * Karta declares no members of its own and only groups the nested contracts.
 */
interface Karta {

    /**
     * Apart from onBackPressed and observeScreenMode, every Presenter method returns nothing, so
     * results reach the UI only through whatever the presenter calls on its renderer.
     */
    interface Presenter {
        /**
         * Both Dependency interfaces expose repository, trackerCache and renderer;
         * DelegateDependency also carries a UseCaseDependency, which gives a delegate the object
         * its use cases expect.
         */
        interface UseCaseDependency : UseCase.Dependency {
            val repository: Repository
            val trackerCache: KartaCommon.TrackerCache
            /**
             * Mutable and nullable, so any reader has to handle null rather than assume a renderer
             * is set.
             */
            var renderer: Renderer?
        }

        interface DelegateDependency : Delegate.Dependency {
            val useCaseDependency: UseCaseDependency
            val repository: Repository
            val trackerCache: KartaCommon.TrackerCache
            /**
             * Declared apart from useCaseDependency.renderer; nothing here forces the two to be
             * the same object, so an implementation must keep them in step itself.
             */
            var renderer: Renderer?
        }

        /**
         * Paired with detachRenderer, which takes no argument and so acts on whichever renderer is
         * currently held.
         */
        fun attachRenderer(renderer: KartaRenderer)
        fun detachRenderer()
        fun resume()
        fun pause()

        fun onStatusClicked()

        fun onZoomToUserClicked()
        fun onZoomToFitClicked()
        fun onZoomToActiveTrackerClicked()
        fun onHistoryButtonClicked()
        fun onLiveButtonClicked()
        fun onStopLiveTrackingClicked()

        /**
         * The AR flow and the user-zoom flow each have an entry point, a permission-result handler
         * and an OK handler for the enable-GPS dialog; the matching Renderer calls request those
         * permissions and show those dialogs.
         */
        fun onArButtonClicked()
        fun onArPermissionsResult(isGranted: Boolean)
        fun onRequestGpsDialogForArViewOkClicked()
        fun onWidgetClicked(widget: WidgetDelegate.Widget)

        /**
         * Trackers are identified by a Long id here, while Repository starts and stops live
         * tracking with a String remote id.
         */
        fun onTrackerMarkerClicked(trackerId: Long)
        fun onSecondMapClick()

        fun onBackPressed(): Boolean
        fun onGeofenceClicked(trackerId: Long, geofenceId: Long)
        fun onGeofenceEditMessageClicked(trackerId: Long, geofenceId: Long)
        fun onMessageClicked()

        fun onLocationPermissionGranted()
        fun onUserZoomPermissionResult(isGranted: Boolean)
        fun onRequestGpsDialogForUserZoomOkClicked()

        fun onMapOverlayFromSettingsClicked()
        /**
         * The only stream the Presenter exposes; it carries the same ScreenMode type that
         * Renderer.showScreenMode displays.
         */
        fun observeScreenMode(): Observable<ScreenModeDelegate.ScreenMode>

        fun onBatteryWarningOkClicked()
        fun onSettingsButtonClicked()
        fun onHelpClicked()

        val historyConnector: History.Presenter.Connector
        val arConnector: AugmentedReality.Presenter.Connector
    }

    /**
     * Adds to KartaCommon.Repository, so implementations also satisfy that interface.
     */
    interface Repository : KartaCommon.Repository {
        fun updateInitialZoomLevel(zoom: Float)
        fun observeIsSyncing(): Observable<Boolean>
        fun onUserLocationPermissionGranted()
        /**
         * Bearing is the only stream typed as Flowable rather than Observable, so its consumers
         * get backpressure support.
         */
        fun observeBearing(): Flowable<Float>

        /**
         * Plain vals give a value at the moment of reading, while the observe methods emit changes
         * over time; isNetworkAvailable and observeNetworkStatus offer both forms of the same
         * fact.
         */
        val isCameraPermissionGranted: Boolean

        fun observeUserLocation(): Observable<UserLocation>

        fun observeMapHelpShown(): Observable<Boolean>

        // the initial zoom level
        val initialZoomLevel: Float?
        val liveTrackingAnimationTime: Int
        /**
         * Nullable like initialZoomLevel, so callers need a path for when no value is available.
         */
        val liveTrackingRemainingThreshold: Long?
        val isDemoGuest: Boolean
        val isAccuracyShown: Boolean

        val isEmailVerified: Boolean

        fun setActiveTracker(trackerId: Long)

        /**
         * Both return Completable, so callers learn only completion or an error, with no result
         * value.
         */
        fun startLiveTracking(trackerRemoteId: String): Completable
        fun stopLiveTracking(trackerRemoteId: String): Completable

        /**
         * Of the members here, this is the only one that writes the map help flag reported by
         * observeMapHelpShown.
         */
        fun consumeMapHelp()
        fun observeShowArOption(): Observable<Boolean>
        fun observeShowAccuracyOption(): Observable<Boolean>
        fun observeShowCompassOption(): Observable<Boolean>
        fun observeShowSpeedOption(): Observable<Boolean>
        fun observeShowAltitudeOption(): Observable<Boolean>
        fun observeChannelMessage(): Observable<ChannelMsg>
        fun observeChannelStatus(): Observable<ChannelStatus.Status>
        fun observeEmailActivationStatus(): Observable<Boolean>

        val isNetworkAvailable: Boolean
        fun observeNetworkStatus(): Observable<Boolean>
        fun observeTrackerSelectedByMenu(): Observable<Long>
        fun observeDebugMode(): Observable<Boolean>

        /**
         * Sealed, so a when over UserLocation is exhaustive with two cases: NoPermission carries
         * no data, and Location wraps the platform Location.
         */
        sealed class UserLocation {
            object NoPermission : UserLocation()
            class Location(val location: android.location.Location) : UserLocation()
        }

    }

    interface Renderer {
        /**
         * Both are nullable, so callers need a fallback when the map cannot report bounds or zoom.
         */
        val mapBounds: MapUtils.MapBounds?
        val currentZoomLevel: Float?
        fun zoomToFit(mapBounds: MapUtils.MapBounds, zoomToFitType: ZoomToFitUseCase.ZoomToFitType, isAnimate: Boolean)
        fun zoomToLocation(latLng: LatLng, zoomLevel: Float?, animate: Boolean)
        fun isPositionVisibleOnScreen(coordinate: LatLng): Boolean

        // observing tracker and marker relevant changes
        fun observeMarkerMovement(): Observable<Map<Long, MarkerMovement>>

        fun showWidgetTooltip(activeTracker: KartaTracker, widget: WidgetDelegate.Widget)
        /**
         * A single LocationIcon covers this; View splits it into showLocationIcon with a drawable
         * resource and a separate hideLocationIcon.
         */
        fun showLocationIcon(locationIcon: UpdateLocationIconUseCase.LocationIcon)

        fun updateLiveTrackingAnimationState(state: ObserveLiveTrackingStartAnimationUseCase.AnimationState)

        /**
         * Takes petId where the View counterparts take trackerId; both carry the
         * DeviceStatesAnalytics.OpenedBy value.
         */
        fun showTrackerStatusView(petId: Long, openedBy: DeviceStatesAnalytics.OpenedBy)
        fun showSubscriptionStatusView(petId: Long, openedBy: DeviceStatesAnalytics.OpenedBy)
        fun showLocationSettings()

        fun updateArButtonVisibility(isVisible: Boolean)
        fun showHelpOverlay(trackerId: Long, showSkipButton: Boolean)

        /**
         * Receives the whole ChannelMsg, while View.updateChannelMessage needs the text and a
         * colour int.
         */
        fun updateChannelMessage(channelMessage: ChannelMsg)

        fun showEmailVerificationScreen()
        fun showMapSettings()

        fun showStopLiveTrackingDialog()
        /**
         * Receives the whole KartaTracker, while View.showFailedToStartLiveTrackingDialog takes no
         * arguments.
         */
        fun showFailedToStartLiveTrackingDialog(tracker: KartaTracker)
        fun showPendingLiveTrackingDialog()

        fun showGeofenceOverviewScreen(trackerId: Long)
        fun showExtendLiveTrackingDialog(trackerName: String, liveTrackingExpiresAt: Long, trackerRemoteId: String)

        /**
         * Takes no arguments, whereas View.showBatteryWarningDialog requires the title, message
         * and OK button text.
         */
        fun showBatteryWarningDialog()

        fun showEditGeofenceMessage(trackerId: Long, geofenceId: Long)
        fun enableUserLocationOnMap()

        fun requestPermissionsForUserZoom()
        fun requestPermissionsForArView()

        fun showRequestEnableGpsForArViewDialog()
        fun showRequestEnableGpsForUserZoomDialog()
        fun openUrl(url: Uri)

        fun setHistoryButtonState(buttonState: MapHeader.ButtonState)
        fun setLiveButtonState(buttonState: MapHeader.ButtonState)
        fun showNoNetworkErrorDialog()
        fun setChannelIndicator(status: ChannelStatus.Status)

        /**
         * The message may be null; View.updateMessage takes a nullable String plus a
         * button-visibility flag instead of the Message object.
         */
        fun updateMessage(message: UpdateMessageUseCase.Message?)
        fun updateMarkerStyle(markerStyleUpdate: MarkerDrawDelegate.MarkerStyleUpdate)

        fun updateHeaderStatus(status: UpdateHeaderStatusUseCase.HeaderStatus)
        fun updateHeaderTime(timeAgo: Long?, nearbyInfo: KartaTracker.Location.NearbyInfo?)
        /**
         * isDemo has no counterpart in View.updateHeaderName, which takes only the name.
         */
        fun updateHeaderName(name: String, isDemo: Boolean)
        fun updateHeaderColorScheme(headerColor: UpdateHeaderColorUseCase.HeaderColor)
        fun updateStatusBarColor(color: UpdateHeaderColorUseCase.HeaderColor)
        fun updateSpeedWidget(widget: UpdateSpeedUseCase.SpeedWidgetUpdate)
        fun updateAltitudeWidget(widget: UpdateAltitudeUseCase.AltitudeWidgetUpdate)
        fun updatePositionReportReceived(locationTimestamp: Long?)
        fun updateCompassWidget(widget: UpdateCompassUseCase.CompassWidgetUpdate)
        fun updateCourse(trackerId: Long, course: Int)
        fun updateMapHelpVisibility(visible: Boolean)
        fun updateDebugViewVisibility(visible: Boolean)
        fun updateSyncIconVisibility(visible: Boolean)
        fun updateShowAccuracyState(accuracyState: UpdateShowAccuracyUseCase.AccuracyState)
        fun updateMarkerMovement(markerMovement: MarkerMovement)

        fun resetAllCourses()
        fun showGeofences(trackerId: Long, geofences: List<KartaTracker.Geofence>)
        fun hideGeofences()
        fun removeGeofences(trackerId: Long)
        fun removeTrackerMarker(trackerId: Long)
        fun removeLiveTrace(trackerId: Long)

        fun showMapType(mapType: MapTypeDelegate.MapType)

        fun showScreenMode(mode: ScreenModeDelegate.ScreenMode)
    }


    /**
     * Most methods mirror a Renderer call, but with resolved text, colours and resources in place
     * of domain types.
     */
    interface View {

        fun isPositionVisibleOnScreen(coordinate: LatLng): Boolean
        fun getCurrentZoomLevel(): Float?
        fun getMapBounds(): MapUtils.MapBounds?
        fun zoomToBounds(region: MapUtils.MapBounds, isAnimate: Boolean)
        /**
         * The null defaults let callers omit zoom level and animation; overrides cannot redeclare
         * default values in Kotlin, so these defaults apply to every implementation.
         */
        fun zoomToLocation(latLng: LatLng, zoomLevel: Float? = null, animate: CameraControlDelegate.Animation? = null)

        /**
         * Same shape as Renderer.observeMarkerMovement: a map from a Long key to
         * MarkerMovement.
         */
        fun observerMarkerMovement(): Observable<Map<Long, MarkerMovement>>

        fun showWidgetTooltip(widget: WidgetDelegate.Widget, tooltipText: String)
        fun showLocationIcon(@DrawableRes iconRes: Int)
        fun hideLocationIcon()

        fun updateLiveTrackingAnimationState(state: ObserveLiveTrackingStartAnimationUseCase.AnimationState)

        fun showTrackerStatusScreen(trackerId: Long, openedByKey: DeviceStatesAnalytics.OpenedBy)
        fun showSubscriptionStatusScreen(trackerId: Long, openedByKey: DeviceStatesAnalytics.OpenedBy)
        fun showLocationSettings()

        fun updateArButtonVisibility(isVisible: Boolean)

        /**
         * The height is an Int percentage of the map view, for example 25 for a box a quarter as
         * tall as the map.
         */
        fun getMessageBoxHeightInPercentOfMapView(): Int
        fun updateChannelMessage(message: String, @ColorInt messageColor: Int)
        fun showHelpOverlay(trackerId: Long, showSkipButton: Boolean)

        fun showEmailVerificationScreen()
        fun showMapSettings()
        fun showStopLiveTrackingDialog()

        fun showFailedToStartLiveTrackingDialog()
        fun showPendingLiveTrackingDialog()

        fun showGeofenceOverviewScreen(trackerId: Long)
        fun showExtendLiveTrackingDialog(trackerName: String, liveTrackingExpiresAt: Long, trackerRemoteId: String)

        fun showBatteryWarningDialog(dialogTitle: String, dialogMessage: String, okButtonText: String)

        fun showEditGeofenceMessage(trackerId: Long, geofenceId: Long, dialogTitle: String, okButtonText: String)

        fun enableUserLocationOnMap()

        fun requestPermissionsForUserZoom()
        fun requestPermissionsForArView()
        fun showRequestEnableGpsForArViewDialog()
        fun showRequestEnableGpsForUserZoomDialog()

        fun openUrl(url: Uri)

        /**
         * Overrides must use this exact name, setHistoryButtonStatee, which differs from
         * Renderer's setHistoryButtonState.
         */
        fun setHistoryButtonStatee(buttonState: MapHeader.ButtonState)
        fun setLiveButtonState(buttonState: MapHeader.ButtonState)
        fun showNoNetworkErrorDialog()
        fun setChannelIndicator(channelStatus: ChannelStatus.Status)

        fun updateMessage(message: String?, isButtonVisible: Boolean)
        fun updateMarkerStyle(markerStyleUpdate: MarkerDrawDelegate.MarkerStyleUpdate)

        fun updateHeaderStatus(status: MapHeader.Status)
        fun updateHeaderTimeAgo(timeAgo: String)
        fun updateHeaderName(name: String)
        fun updateHeaderColor(colorScheme: MapHeader.ColorScheme)
        fun updateStatusBarColor(@ColorInt color: Int)
        fun updateSpeedWidget(widget: UpdateSpeedUseCase.SpeedWidgetUpdate)
        fun updateAltitudeWidget(widget: UpdateAltitudeUseCase.AltitudeWidgetUpdate)
        fun updatePositionReportReceived(locationTimestamp: Long?)
        fun updateCompassWidget(widget: UpdateCompassUseCase.CompassWidgetUpdate)
        fun updateCourse(trackerId: Long, course: Int)
        fun updateMapHelpVisibility(isVisible: Boolean)
        fun updateDebugViewVisibility(isVisible: Boolean)
        fun updateSyncIconVisibility(isVisible: Boolean)
        fun updateShowAccuracyState(accuracyState: UpdateShowAccuracyUseCase.AccuracyState)

        fun resetAllCourses()
        fun removeTrackerMarker(trackerId: Long)
        fun updateMarkerMovement(markerMovement: MarkerMovement)

        fun showGeofences(trackerId: Long, geofences: List<KartaTracker.Geofence>)
        fun hideGeofences()
        fun removeGeofences(trackerId: Long)
        fun removeLiveTrace(trackerId: Long)

        fun showMapType(mapType: MapTypeDelegate.MapType)

        /**
         * Takes the same ScreenMode type as Renderer.showScreenMode, so no conversion is needed
         * between the two layers here.
         */
        fun showScreenMode(screenMode: ScreenModeDelegate.ScreenMode)
    }
}
