/*
 * Turns domain-level map states into concrete Android resources and passes them to the screen's
 * view. Header colors, header status, banner messages, widget tooltips, location icons and channel
 * debug text are mapped to color ints, strings or drawables here, so the view only receives values
 * it can display. Zoom requests are turned into final map bounds here, by enlarging or padding
 * them first. Most other methods forward their arguments to the view unchanged. The only shared
 * state is a set of color ints resolved once from the context at construction, which the header
 * and status-bar methods both read.
 */
package com.beltavio.android.gps.features.karta.karta.view

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.channel.messages.ChannelMsg
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.channel.messages.TrackerStatus
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.domain.usecase.ZoomToFitUseCase.ZoomToFitType
import com.beltavio.android.gps.features.karta.common.extensions.increaseSize
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.Location
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate.MapType
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate.MarkerStyleUpdate
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader.ColorScheme
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader.ForegroundScheme
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate.ScreenMode
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderColorUseCase.HeaderColor
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateHeaderStatusUseCase.HeaderStatus
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateLocationIconUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.header.usecase.UpdateLocationIconUseCase.LocationIcon
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingStartAnimationUseCase.AnimationState
import com.beltavio.android.gps.features.karta.karta.domain.delegate.message.usecase.UpdateMessageUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.message.usecase.UpdateMessageUseCase.Message
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.WidgetDelegate.Widget
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateAltitudeUseCase.AltitudeWidgetUpdate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateCompassUseCase.CompassWidgetUpdate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateSpeedUseCase.SpeedWidgetUpdate
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateShowAccuracyUseCase.AccuracyState
import com.beltavio.android.gps.utils.HelperTranslation
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Observable

/**
 * Karta.Renderer for the map screen: it needs a Context for string and color lookups and uses
 * commonRenderer only to build the header name.
 */
class KartaRenderer(val view: Karta.View, val context: Context, private val commonRenderer: KartaCommon.Renderer) : Karta.Renderer {

    /**
     * Colors are resolved once when the renderer is built rather than on every header update, so
     * they match the theme of the context passed in at construction.
     */
    private val operationalColor = ContextCompat.getColor(context, R.color.BeltavioDefault)
    private val errorColor = ContextCompat.getColor(context, R.color.BeltavioError)
    private val inaccurateColor = ContextCompat.getColor(context, R.color.BeltavioWarning)
    private val nearbyColor = ContextCompat.getColor(context, R.color.BeltavioPrimary)
    private val liveColor = ContextCompat.getColor(context, R.color.BeltavioLive)
    /**
     * Used as the second color of ForegroundScheme.Custom for both the LIVE and NEARBY header
     * schemes.
     */
    private val lightDisabledColor = ContextCompat.getColor(context, R.color.BeltavioBlackDisabled)

    companion object {
        // Added to or subtracted from each bound coordinate for a single location, in the same
        // units as the MapBounds latitude and longitude values.
        const val SINGLE_LOCATION_PADDING = 0.005

        // Enlargement in percent applied to every side when several locations are fitted; the
        // forward side also gets extra space for the message box.
        const val VISIBLE_AREA_INCREASE_PERCENT = 30
    }

    override fun enableUserLocationOnMap() {
        view.enableUserLocationOnMap()
    }

    /**
     * Nullable and passed straight from the view, with no fallback value.
     */
    override val currentZoomLevel: Float? get() {
        return view.getCurrentZoomLevel()
    }

    override val mapBounds: MapUtils.MapBounds? get() {
        return view.getMapBounds()
    }

    override fun hideGeofences() {
        view.hideGeofences()
    }

    override fun isPositionVisibleOnScreen(coordinate: LatLng): Boolean {
        return view.isPositionVisibleOnScreen(coordinate)
    }

    /**
     * Returns the view's stream as is; no filtering or scheduling is added here.
     */
    override fun observeMarkerMovement(): Observable<Map<Long, MarkerMovement>> {
        return view.observerMarkerMovement()
    }

    override fun openUrl(url: Uri) {
        view.openUrl(url)
    }

    override fun removeGeofences(trackerId: Long) {
        view.removeGeofences(trackerId)
    }

    override fun removeLiveTrace(trackerId: Long) {
        view.removeLiveTrace(trackerId)
    }

    override fun removeTrackerMarker(trackerId: Long) {
        view.removeTrackerMarker(trackerId)
    }

    override fun requestPermissionsForArView() {
        view.requestPermissionsForArView()
    }

    override fun requestPermissionsForUserZoom() {
        view.requestPermissionsForUserZoom()
    }

    override fun resetAllCourses() {
        view.resetAllCourses()
    }

    override fun setChannelIndicator(status: ChannelStatus.Status) {
        view.setChannelIndicator(status)
    }

    override fun setHistoryButtonState(buttonState: MapHeader.ButtonState) {
        view.setHistoryButtonStatee(buttonState)
    }

    override fun setLiveButtonState(buttonState: MapHeader.ButtonState) {
        view.setLiveButtonState(buttonState)
    }

    /**
     * The texts are looked up here so the view receives ready-made strings instead of resource
     * ids.
     */
    override fun showBatteryWarningDialog() {
        val title = context.getString(R.string.map_batterywarningtitle)
        val message = context.getString(R.string.map_batterywarningmessage)
        val confirmButton = context.getString(R.string.map_batterywarningstart)

        view.showBatteryWarningDialog(title, message, confirmButton)
    }

    override fun showEditGeofenceMessage(trackerId: Long, geofenceId: Long) {
        val message = context.getString(R.string.map_geofenceeditmessage)
        val button = context.getString(R.string.all_open)

        view.showEditGeofenceMessage(trackerId, geofenceId, message, button)
    }

    override fun showEmailVerificationScreen() {
        view.showEmailVerificationScreen()
    }

    override fun showExtendLiveTrackingDialog(name: String, expiresAt: Long, remoteId: String) {
        view.showExtendLiveTrackingDialog(name, expiresAt, remoteId)
    }

    override fun showFailedToStartLiveTrackingDialog(tracker: KartaTracker) {
        view.showFailedToStartLiveTrackingDialog()
    }

    override fun showGeofenceOverviewScreen(trackerId: Long) {
        view.showGeofenceOverviewScreen(trackerId)
    }

    override fun showGeofences(trackerId: Long, fences: List<KartaTracker.Geofence>) {
        view.showGeofences(trackerId, fences)
    }

    override fun showHelpOverlay(trackerId: Long, isSkipAvailable: Boolean) {
        view.showHelpOverlay(trackerId, isSkipAvailable)
    }

    /**
     * NONE hides the icon instead of showing one; the other two values each pick a fixed drawable.
     */
    override fun showLocationIcon(locationIcon: UpdateLocationIconUseCase.LocationIcon) {
        when (locationIcon) {
            LocationIcon.NONE -> view.hideLocationIcon()
            LocationIcon.PHONE -> view.showLocationIcon(R.drawable.ic_casino_white_24dp)
            LocationIcon.WIFI -> view.showLocationIcon(R.drawable.ic_wifi_3_white_24dp)
        }
    }

    override fun showLocationSettings() {
        view.showLocationSettings()
    }

    override fun showMapSettings() {
        view.showMapSettings()
    }

    override fun showMapType(mapType: MapType) {
        view.showMapType(mapType)
    }

    override fun showNoNetworkErrorDialog() {
        view.showNoNetworkErrorDialog()
    }

    override fun showPendingLiveTrackingDialog() {
        view.showPendingLiveTrackingDialog()
    }

    override fun showRequestEnableGpsForArViewDialog() {
        view.showRequestEnableGpsForArViewDialog()
    }

    override fun showRequestEnableGpsForUserZoomDialog() {
        view.showRequestEnableGpsForUserZoomDialog()
    }

    override fun showScreenMode(mode: ScreenMode) {
        view.showScreenMode(mode)
    }

    override fun showStopLiveTrackingDialog() {
        view.showStopLiveTrackingDialog()
    }

    override fun showSubscriptionStatusView(trackerId: Long, openedByKey: DeviceStatesAnalytics.OpenedBy) {
        view.showSubscriptionStatusScreen(trackerId, openedByKey)
    }

    override fun showTrackerStatusView(trackerId: Long, openedByKey: DeviceStatesAnalytics.OpenedBy) {
        view.showTrackerStatusScreen(trackerId, openedByKey)
    }

    /**
     * The compass tooltip depends on the tracker: a nearby tracker gets a help text with its name
     * inserted, any other tracker gets the generic compass text.
     */
    override fun showWidgetTooltip(activeTracker: KartaTracker, widget: Widget) {
        val message = when (widget) {
            Widget.COMPASS -> {
                when (activeTracker.isNearby) {
                    false -> context.getString(R.string.map_compasstooltip)
                    true -> context.getString(R.string.map_nearbyhelpmessage, activeTracker.name)
                }
            }
            Widget.ALTITUDE -> context.getString(R.string.map_altitudetooltip)
            Widget.SPEED -> context.getString(R.string.map_speedtooltip)
        }

        view.showWidgetTooltip(widget, message)
    }

    override fun updateAltitudeWidget(update: AltitudeWidgetUpdate) {
        view.updateAltitudeWidget(update)
    }

    override fun updateArButtonVisibility(isVisible: Boolean) {
        view.updateArButtonVisibility(isVisible)
    }

    /**
     * A message with a null type returns at once and shows nothing. Every other type becomes a
     * label and color pair that is shown at the end. Example: a TrackerStatus with trackerId 42
     * gives "TRACKER_STATUS - 42" in black. Connection changes are handled inside their branch
     * instead.
     */
    override fun updateChannelMessage(channelMessage: ChannelMsg) {
        // Shows a short description of each message received on the channel.
        val argb = when (channelMessage.type ?: return) {
            ChannelMsg.Type.HANDSHAKE -> "HANDSHAKE" to errorColor
            // If the message is not a TrackerStatus, the safe cast yields null and the label reads
            // "TRACKER_STATUS - null".
            ChannelMsg.Type.TRACKER_STATUS -> "TRACKER_STATUS - ${(channelMessage as? TrackerStatus)?.trackerId}" to Color.BLACK
            ChannelMsg.Type.GRAPH_SYNC -> "GRAPHSYNC" to Color.BLACK
            ChannelMsg.Type.KEEP_ALIVE -> "ALIVE" to errorColor
            ChannelMsg.Type.START_FAILED -> "START_FAILED" to errorColor
            // Only CONNECTED and DISCONNECTED produce text, in black, shown directly here; all
            // other states and a null status produce nothing.
            ChannelMsg.Type.CONNECTION_STATUS_CHANGED -> {
                when ((channelMessage as? ChannelStatus)?.mStatus) {
                    ChannelStatus.Status.CONNECTED -> view.updateChannelMessage("connected", Color.BLACK)
                    ChannelStatus.Status.DISCONNECTED -> view.updateChannelMessage("disconnected", Color.BLACK)
                    ChannelStatus.Status.UNKNOWN,
                    ChannelStatus.Status.SUBSCRIBED,
                    ChannelStatus.Status.CONNECTING,
                    ChannelStatus.Status.DISCONNECTING -> {
                        // ignore those states
                    }
                    null -> {
                        // ignore null
                    }
                }
                // Ending the branch with return gives it type Nothing, so argb stays a Pair, and
                // the generic update below is skipped for this type.
                return
            }
        }
        view.updateChannelMessage(argb.first, argb.second)
    }

    override fun updateCompassWidget(update: CompassWidgetUpdate) {
        view.updateCompassWidget(update)
    }

    override fun updateCourse(trackerId: Long, course: Int) {
        view.updateCourse(trackerId, course)
    }

    override fun updateDebugViewVisibility(isVisible: Boolean) {
        view.updateDebugViewVisibility(isVisible)
    }

    /**
     * Each header color becomes a pair of foreground scheme and background color. LIVE and NEARBY
     * keep the operational background and show their own color through a custom foreground, while
     * INACCURATE and ERROR pair a dark foreground with their own background.
     */
    override fun updateHeaderColorScheme(headerColor: HeaderColor) {
        val scheme = when (headerColor) {
            HeaderColor.OPERATIONAL -> ForegroundScheme.Light to operationalColor
            HeaderColor.LIVE -> ForegroundScheme.Custom(liveColor, lightDisabledColor) to operationalColor
            HeaderColor.INACCURATE -> ForegroundScheme.Dark to inaccurateColor
            HeaderColor.NEARBY -> ForegroundScheme.Custom(nearbyColor, lightDisabledColor) to operationalColor
            HeaderColor.ERROR -> ForegroundScheme.Dark to errorColor
        }
        view.updateHeaderColor(ColorScheme(scheme.first, scheme.second, true))
    }

    override fun updateHeaderName(name: String, isDemo: Boolean) {
        // The displayed name comes from commonRenderer, which also receives the demo flag.
        view.updateHeaderName(commonRenderer.createName(name, isDemo))
    }

    /**
     * Each status becomes either free address text or a translated state string. Only Live passes
     * false as the second argument; every other case passes true.
     */
    override fun updateHeaderStatus(status: HeaderStatus) {
        val headerStatus = when (status) {
            is HeaderStatus.Address -> MapHeader.Status.Text(status.address, true)
            is HeaderStatus.Nearby -> MapHeader.Status.State(context.getString(R.string.map_trackernearby), true)
            is HeaderStatus.Paused -> MapHeader.Status.State(context.getString(R.string.trackeralert_paused), true)
            is HeaderStatus.Live -> MapHeader.Status.State(context.getString(R.string.map_islive), false)
            is HeaderStatus.State -> MapHeader.Status.State(HelperTranslation.convertTrackerStateToText(status.state), true)
        }
        view.updateHeaderStatus(headerStatus)
    }

    /**
     * The time-ago text comes first, or an empty string when timeAgo is null or TimeHelper returns
     * null. A nearby suffix is then appended with a leading space, so null timeAgo with
     * NearbyInfo.Me yields text that starts with a space.
     */
    override fun updateHeaderTime(timeAgo: Long?, nearbyInfo: Location.NearbyInfo?) {
        var infoText = when (timeAgo) {
            null -> ""
            else -> TimeHelper.getTimeAgoString(timeAgo) ?: ""
        }
        when (nearbyInfo) {
            is Location.NearbyInfo.Me -> infoText += " ${context.getString(R.string.map_trackernearbyme)}"
            is Location.NearbyInfo.User -> {
                // A nearby user without a name appends nothing, so only the time-ago part is
                // shown.
                infoText += if (nearbyInfo.name == null) {
                    ""
                } else {
                    " ${context.getString(R.string.map_trackernearbyname, nearbyInfo.name)}"
                }
            }
            null -> {
                // is not nearby, so do nothing
            }
        }
        view.updateHeaderTimeAgo(infoText)
    }

    override fun updateLiveTrackingAnimationState(state: AnimationState) {
        view.updateLiveTrackingAnimationState(state)
    }

    override fun updateMapHelpVisibility(isShown: Boolean) {
        view.updateMapHelpVisibility(isShown)
    }

    override fun updateMarkerMovement(markerMovement: MarkerMovement) {
        view.updateMarkerMovement(markerMovement)
    }

    override fun updateMarkerStyle(markerStyleUpdate: MarkerStyleUpdate) {
        view.updateMarkerStyle(markerStyleUpdate)
    }

    /**
     * Each message maps to a string resource id and a flag, and only LIVE sets the flag to true. A
     * null message gives a null id, so the view receives null text with the flag false.
     */
    override fun updateMessage(message: UpdateMessageUseCase.Message?) {
        val messagePair: Pair<Int?, Boolean> = when (message) {
            Message.OFFLINE -> R.string.map_phoneoffline to false
            Message.PAUSED -> R.string.map_subscriptionpaused to false
            Message.EXPIRED -> R.string.map_subscriptionexpired to false
            Message.LIVE -> R.string.map_islive to true
            Message.SEARCHING_FOR_GPS -> R.string.livestatus_searchinggps to false
            Message.START_LIVE_TRACKING -> R.string.livestatus_livetrackingstarting to false
            Message.STOP_LIVE_TRACKING -> R.string.livestatus_livetrackingstopping to false
            Message.RECONNECT_LIVE_TRACKING -> R.string.livestatus_livetrackingreconnecting to false
            Message.CAUTION -> R.string.map_cautionmessage to false
            Message.ADD_PAYMENT -> R.string.map_dunningstatus to false
            Message.VERIFY_MAIL -> R.string.error_emailnotactivated to false
            null -> null to false
        }
        // A string is looked up only when there is an id; otherwise text stays null.
        val text = messagePair.first?.let { context.getString(it) }

        view.updateMessage(text, messagePair.second)
    }

    override fun updatePositionReportReceived(reportTime: Long?) {
        view.updatePositionReportReceived(reportTime)
    }

    override fun updateShowAccuracyState(state: AccuracyState) {
        view.updateShowAccuracyState(state)
    }

    override fun updateSpeedWidget(update: SpeedWidgetUpdate) {
        view.updateSpeedWidget(update)
    }

    /**
     * The status bar uses the same color set as the header but shows LIVE and NEARBY in their own
     * colors. The header shows the operational background for those two.
     */
    override fun updateStatusBarColor(color: HeaderColor) {
        val statusBarColor = when (color) {
            HeaderColor.OPERATIONAL -> operationalColor
            HeaderColor.LIVE -> liveColor
            HeaderColor.INACCURATE -> inaccurateColor
            HeaderColor.NEARBY -> nearbyColor
            HeaderColor.ERROR -> errorColor
        }
        view.updateStatusBarColor(statusBarColor)
    }

    override fun updateSyncIconVisibility(isVisible: Boolean) {
        view.updateSyncIconVisibility(isVisible)
    }

    /**
     * Computes the bounds the camera should show and then hands them to the view, with animation
     * as requested.
     */
    override fun zoomToFit(mapBounds: MapUtils.MapBounds, zoomToFitType: ZoomToFitType, isAnimated: Boolean) {
        val newMapBounds = when (zoomToFitType) {
            ZoomToFitType.MULTIPLE_LOCATION -> {
                // The share of the map view covered by the message box, in percent, which is
                // reserved on the forward side.
                val forwardPadding = view.getMessageBoxHeightInPercentOfMapView()
                val increasePercent = VISIBLE_AREA_INCREASE_PERCENT
                // Forward side = 30 + padding + padding × 30 / 100. That is the message-box share
                // plus that share enlarged by the same 30 percent. Example: padding 20 gives 30 +
                // 20 + 6 = 56 percent, while the other sides get 30.
                increaseSize(
                    mapBounds = mapBounds,
                    rowPercent = increasePercent,
                    forwardPercent = increasePercent + forwardPadding + (forwardPadding * increasePercent / 100),
                    backwardPercent = increasePercent,
                    sidePercent = increasePercent
                )
            }
            // The four coordinates are passed to copy by position, so they rely on MapBounds'
            // constructor order. The southwest values shrink and the northeast values grow by
            // 0.005, so a point at 48.0, 11.0 becomes 47.995, 10.995 to 48.005, 11.005.
            ZoomToFitType.SINGLE_LOCATION -> {
                // use a fixed padding around a single location, the message box is not taken into account
                mapBounds.copy(
                    mapBounds.southWestLatitude - SINGLE_LOCATION_PADDING,
                    mapBounds.southWestLongitude - SINGLE_LOCATION_PADDING,
                    mapBounds.northEastLatitude + SINGLE_LOCATION_PADDING,
                    mapBounds.northEastLongitude + SINGLE_LOCATION_PADDING
                )
            }
            // The bounds are used exactly as given, with no padding.
            ZoomToFitType.NONE -> mapBounds
        }

        view.zoomToBounds(newMapBounds, isAnimated)
    }

    /**
     * An animated zoom passes a fixed CameraControlDelegate.Animation(300); a non-animated zoom
     * passes null. A null level is forwarded to the view as is.
     */
    override fun zoomToLocation(latLng: LatLng, level: Float?, isAnimated: Boolean) {
        val animation = isAnimated.let {
            when (it) {
                true -> CameraControlDelegate.Animation(300)
                false -> null
            }
        }

        view.zoomToLocation(latLng, level, animation)
    }
}
