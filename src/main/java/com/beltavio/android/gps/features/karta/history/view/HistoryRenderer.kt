/*
 * Turns History.Renderer calls from the history screen's logic into calls on History.View, and
 * most methods forward their arguments unchanged. A few methods prepare display values first:
 * localized strings from the Context, the header date-and-distance text, the message-box text, a
 * camera animation, and a header title built with the shared KartaCommon.Renderer. The only state
 * it keeps is one SimpleDateFormat, reused for every header update. No method depends on another
 * having been called first.
 */
package com.beltavio.android.gps.features.karta.history.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateHeaderHistoryInfoUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateHeaderHistoryInfoUseCase.HistoryStateInfo
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateMessageBoxUseCase
import com.beltavio.android.ui.util.getHtmlCompat
import com.beltavio.android.utils.converter.DistanceConverter
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Completable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The view receives every call. The context is used only for string resources, and commonRenderer
 * only for formatting the header name.
 */
class HistoryRenderer(
        private val view: History.View,
        private val context: Context,
        private val commonRenderer: KartaCommon.Renderer
) : History.Renderer {

    /**
     * The no-argument constructor uses the default pattern and locale, so header dates follow the
     * device locale. The instance is kept and reused across updates.
     */
    private val dateFormat = SimpleDateFormat()

    override fun showHistoryLoadingError() {
        // Every history loading error produces the same no-internet snackbar text, whatever the
        // cause.
        view.showSnackbarMessage(context.getString(R.string.all_nointernet))
    }

    override fun enableUserLocationOnMap() {
        view.enableUserLocationOnMap()
    }

    override fun getViewReady(): Completable = view.getViewReady()

    override fun getMapBounds(): MapUtils.MapBounds = view.getMapBounds()

    override fun updateMarkerStyle(markerStyle: MarkerDrawDelegate.MarkerStyleUpdate) {
        view.updateMarkerStyle(markerStyle)
    }

    override fun showLocationSettings() {
        view.showLocationSettings()
    }

    override fun showMapSettings() {
        view.showMapSettings()
    }

    override fun showIllegalDurationDialog() {
        view.showIllegalDurationDialog()
    }

    override fun showPremiumUpsellScreen(subscriptionRemoteId: String) {
        view.showPremiumUpsellScreen(subscriptionRemoteId)
    }

    override fun showPremiumUpsellDialog() {
        // The title, message and upgrade-button strings are passed by position, so their order
        // must match the view's parameters.
        view.showPremiumUpsellDialog(context.getString(R.string.historybottom_premiumrequiredtitle),
                                     context.getString(R.string.historybottom_premiumrequiredmessage),
                                     context.getString(R.string.premiumfeature_upgrade_title))
    }

    override fun showHistoryStatusBarColor() {
        // Color.WHITE is an opaque ARGB int.
        view.showHistoryStatusBarColor(Color.WHITE)
    }

    override fun showHistoryBottomView(from: Long, to: Long) {
        view.showHistoryBottomView(from, to)
    }

    override fun updateHistoryOptions(isHeatmapEnabled: Boolean, isTraceEnabled: Boolean) {
        view.updateHistoryOptions(isHeatmapEnabled, isTraceEnabled)
    }

    override fun zoomToFit(mapBounds: MapUtils.MapBounds) {
        // Uses the width and height the view reports for the currently visible map, and passes the
        // constant 24 through unchanged.
        val (width, height) = view.getVisibleMapSize()
        view.zoomToFit(mapBounds, width, height, 24)
    }

    override fun zoomToRegion(region: MapUtils.MapBounds, isAnimated: Boolean) {
        view.zoomToRegion(region, isAnimated)
    }

    override fun showMapType(mapType: MapTypeDelegate.MapType) {
        view.showMapType(mapType)
    }

    override fun updateMarkerMovement(markerMovement: MarkerMovement) {
        view.updateMarkerMovement(markerMovement)
    }

    override fun showSeekbar() = view.showSeekbar()

    override fun hideSeekbar() = view.hideSeekbar()

    override fun hideHistoryBottom() = view.hideHistoryBottom()

    override fun hideMarker(trackerId: Long) = view.hideMarker(trackerId)

    override fun zoomToLocation(location: LatLng, zoomLevel: Float?, isAnimated: Boolean) {
        // The view receives a 300 animation when animated and null when not.
        val animation = when (isAnimated) {
            true -> CameraControlDelegate.Animation(300)
            false -> null
        }

        view.zoomToLocation(location, zoomLevel, animation)
    }

    override fun shareScreenshot() = view.shareScreenshot()

    override fun showNetworkLoading() = view.showNetworkLoading()

    override fun hideNetworkLoading() = view.hideNetworkLoading()

    override fun requestPermissionsForUserZoom() = view.requestPermissionsForUserZoom()

    override fun showRequestEnableGpsForUserZoomDialog() = view.showRequestEnableGpsForUserZoomDialog()

    override fun updateHeaderHistoryInfo(historyState: UpdateHeaderHistoryInfoUseCase.HistoryStateInfo, distanceUnit: UnitSystem) {
        // This when is an expression, so it must cover every HistoryStateInfo case, and each case
        // yields the header text.
        val historyText: CharSequence = when (historyState) {
            // Empty sends an empty string, not null, so the view always receives text.
            HistoryStateInfo.Empty -> ""
            HistoryStateInfo.NoData -> context.getString(R.string.history_nohistoryavailable)
            is HistoryStateInfo.Info -> {
                // The timestamp is treated as epoch milliseconds by Date.
                val date = Date(historyState.timestamp)
                val formatedDate = dateFormat.format(date)
                // This when must cover every UnitSystem value; adding a unit without a branch here
                // would fail to compile.
                val isMetric = when (distanceUnit) {
                    UnitSystem.METRIC -> true
                    UnitSystem.IMPERIAL -> false
                }
                val distance = DistanceConverter.getDistanceString(historyState.distance, isMetric)
                // The value is formatted to two decimals in the default locale, so 3.456 becomes
                // "3.46" followed by a space and the unit symbol.
                val formatedDistance = "%.2f %s".format(distance.value, distance.distanceUnit.symbol)
                val spannedDistance = SpannableString.valueOf(formatedDistance).apply {
                    setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
                }
                // The distance is wrapped in b tags and inserted into the localized template after
                // the date. The tagged string then goes through getHtmlCompat to build the header
                // CharSequence.
                context.getString(R.string.history_datedistance, formatedDate, "<b>$spannedDistance</b>").getHtmlCompat()
            }
        }

        view.updateHeaderHistoryInfo(historyText)
    }

    override fun updateMessageBox(message: UpdateMessageBoxUseCase.Message?) {
        // A null message stays null for the view. Each Message value maps to its own localized
        // text, and the when must stay exhaustive.
        val messageText = when (message) {
            null -> null
            UpdateMessageBoxUseCase.Message.NO_HISTORY_AVAILABLE -> context.getString(R.string.historybottom_nohistorydata)
        }

        view.updateMessageBox(messageText)
    }

    override fun updateHeaderName(name: String, isDemo: Boolean) {
        // The name is first placed into the localized header template. createName then receives
        // that string together with isDemo.
        val trackerName = commonRenderer.createName(context.getString(R.string.history_headertitle, name), isDemo)
        view.updateHeaderName(trackerName)
    }

    override fun hideHeatmap() = view.hideHeatmap()

    override fun showHeatmap(locations: List<BeltavioLocation>) = view.showHeatmap(locations)

    override fun showTrace(data: History.Repository.HistoryTrace) = view.showTrace(data)

    override fun hideTrace() = view.hideTrace()

    override fun showGeofences(trackerId: Long, fences: List<KartaTracker.Geofence>) = view.showGeofences(trackerId, fences)

    override fun hideGeofences() = view.hideGeofences()

    override fun removeGeofences(trackerId: Long) = view.removeGeofences(trackerId)
}
