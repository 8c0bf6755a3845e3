/*
 * Declares the contract for a tracker history map screen, split into layers. View takes ready-made
 * platform values such as strings, color ints and pixel sizes. Renderer offers the same show, hide
 * and zoom operations but takes domain values, so an implementation of it sits between the two and
 * does the translating. Presenter receives user and lifecycle events and uses Connector to hand
 * control back to the surrounding map screen. Repository supplies tracker state, display options
 * and loaded traces as RxJava streams. The dependency interfaces share that repository and a
 * nullable renderer slot that can be replaced.
 */
package com.beltavio.android.gps.features.karta.history

import androidx.annotation.ColorInt
import com.gojuno.koptional.Optional
import com.google.android.gms.maps.model.LatLng
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateHeaderHistoryInfoUseCase
import com.beltavio.android.gps.features.karta.history.domain.usecase.UpdateMessageBoxUseCase
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface History {

    interface View {

        fun enableUserLocationOnMap()

        fun getMapBounds(): MapUtils.MapBounds

        /**
         * Returned as a Completable so callers can chain map work after it completes instead of
         * running it at once.
         */
        fun getViewReady(): Completable

        /**
         * The pair's order is not named here, but zoomToFit takes width then height, so whoever
         * bridges them must keep that order.
         */
        fun getVisibleMapSize(): Pair<Int, Int>

        fun hideGeofences()

        fun hideHeatmap()

        fun hideHistoryBottom()

        fun hideMarker(trackerId: Long)

        fun hideNetworkLoading()

        fun hideSeekbar()

        fun hideTrace()

        fun removeGeofences(trackerId: Long)

        fun requestPermissionsForUserZoom()

        fun shareScreenshot()

        fun showGeofences(trackerId: Long, fences: List<KartaTracker.Geofence>)

        fun showHeatmap(locations: List<BeltavioLocation>)

        fun showHistoryBottomView(from: Long, to: Long)

        /**
         * The argument is a packed color value, not a resource id. Renderer's variant takes no
         * argument, so the color is chosen at that layer.
         */
        fun showHistoryStatusBarColor(@ColorInt color: Int)

        fun showIllegalDurationDialog()

        fun showLocationSettings()

        fun showMapSettings()

        fun showMapType(type: MapTypeDelegate.MapType)

        fun showNetworkLoading()

        /**
         * Takes finished texts, while Renderer's variant takes none, so the titles and button text
         * are resolved before reaching the view.
         */
        fun showPremiumUpsellDialog(title: String, message: String, okText: String)

        fun showPremiumUpsellScreen(subscriptionRemoteId: String)

        fun showRequestEnableGpsForUserZoomDialog()

        fun showSeekbar()

        fun showSnackbarMessage(message: String)

        fun showTrace(trace: Repository.HistoryTrace)

        fun updateHeaderHistoryInfo(text: CharSequence)

        fun updateHeaderName(name: String)

        fun updateHistoryOptions(isHeatmapEnabled: Boolean, isTraceEnabled: Boolean)

        fun updateMarkerMovement(markerMovement: MarkerMovement)

        fun updateMarkerStyle(markerStyle: MarkerDrawDelegate.MarkerStyleUpdate)

        /**
         * A nullable string here matches the nullable UpdateMessageBoxUseCase.Message in Renderer,
         * so the message object is turned into text in between.
         */
        fun updateMessageBox(message: String?)

        fun zoomToFit(mapBounds: MapUtils.MapBounds, width: Int, height: Int, padding: Int)

        /**
         * Both zoomLevel and animation are nullable here. Renderer takes a plain isAnimated flag
         * instead of an Animation value.
         */
        fun zoomToLocation(
            latLng: LatLng,
            zoomLevel: Float?,
            animation: CameraControlDelegate.Animation?
        )

        fun zoomToRegion(region: MapUtils.MapBounds, isAnimated: Boolean)
    }

    interface Renderer {

        fun showHistoryLoadingError()

        fun showHistoryStatusBarColor()

        fun hideHistoryBottom()

        fun zoomToFit(mapBounds: MapUtils.MapBounds)

        fun zoomToLocation(
            latLng: LatLng,
            zoomLevel: Float?,
            isAnimated: Boolean
        )

        fun zoomToRegion(region: MapUtils.MapBounds, isAnimated: Boolean)

        fun showHistoryBottomView(
            from: Long,
            to: Long
        )

        fun shareScreenshot()

        fun showSeekbar()

        fun hideSeekbar()

        fun showTrace(trace: Repository.HistoryTrace)

        fun hideTrace()

        fun showHeatmap(locations: List<BeltavioLocation>)

        fun hideHeatmap()

        fun getViewReady(): Completable

        fun showGeofences(trackerId: Long, fences: List<KartaTracker.Geofence>)

        fun removeGeofences(trackerId: Long)

        fun hideGeofences()

        fun showNetworkLoading()

        fun hideNetworkLoading()

        fun updateHistoryOptions(
            isHeatmapEnabled: Boolean,
            isTraceEnabled: Boolean
        )

        fun updateMessageBox(message: UpdateMessageBoxUseCase.Message?)

        /**
         * Receives raw history state plus the unit system, while View gets a finished
         * CharSequence. The distance text is therefore formatted at this layer, and
         * Repository.distanceUnit can supply the unit.
         */
        fun updateHeaderHistoryInfo(
            historyState: UpdateHeaderHistoryInfoUseCase.HistoryStateInfo,
            distanceUnit: UnitSystem
        )

        /**
         * The isDemo flag has no counterpart in View.updateHeaderName, so it is consumed here.
         */
        fun updateHeaderName(name: String, isDemo: Boolean)

        fun showPremiumUpsellDialog()

        fun showPremiumUpsellScreen(subscriptionRemoteId: String)

        fun showIllegalDurationDialog()

        fun getMapBounds(): MapUtils.MapBounds

        fun updateMarkerMovement(markerMovement: MarkerMovement)

        fun enableUserLocationOnMap()

        fun updateMarkerStyle(markerStyle: MarkerDrawDelegate.MarkerStyleUpdate)

        fun hideMarker(trackerId: Long)

        fun requestPermissionsForUserZoom()

        fun showRequestEnableGpsForUserZoomDialog()

        fun showLocationSettings()

        fun showMapSettings()

        fun showMapType(type: MapTypeDelegate.MapType)
    }

    /**
     * The renderer is handed in through attachRenderer and released through detachView. Both
     * resume/pause and the mutable isActive flag are exposed for the host to drive.
     */
    interface Presenter {

        fun attachRenderer(renderer: Renderer)

        fun detachView()

        fun onShareClicked()

        fun onCloseHistoryClicked()

        fun onIllegalDurationSelected()

        fun resume()

        var isActive: Boolean

        fun loadHistory()

        /**
         * Repository.loadHistory also needs the tracker's local and remote ids, so a tracker must
         * be resolved before the repository can be called with this range.
         */
        fun loadHistory(from: Long, to: Long)

        fun onPreChangeHistoryRange(): Boolean

        fun pause()

        fun onSeekBarValueChanged(value: Int)

        fun onZoomToTrackerClicked()

        fun onZoomToUserClicked()

        fun onUserZoomPermissionResult(isGranted: Boolean)

        fun onRequestGpsDialogForUserZoomOkClicked()

        fun onSettingsButtonClicked()

        fun onIsHeatmapShownChanged(isShown: Boolean)

        fun onIsTraceShownChanged(isShown: Boolean)

        fun onMapOverlayFromSettingsClicked()

        fun onPremiumUpsellDialogOkClicked()

        /**
         * Both kartaMapBounds and the closeHistory argument are nullable, so bounds may be absent
         * in either direction.
         */
        interface Connector {

            val kartaMapBounds: MapUtils.MapBounds?

            fun closeHistory(mapBounds: MapUtils.MapBounds?)

            fun onUserLocationPermissionGranted()

            fun openMapOverlayFromSettings()
        }

        /**
         * The renderer is a nullable var so it can be set and cleared over the view lifecycle;
         * every reader must handle null.
         */
        interface UseCaseDependency : UseCase.Dependency {

            val repository: Repository

            var renderer: Renderer?

            val traceObservable: Observable<Optional<Repository.HistoryTrace>>
        }

        interface DelegateDependency : Delegate.Dependency {

            val repository: Repository

            var renderer: Renderer?

            val useCaseDependency: UseCaseDependency
        }
    }

    /**
     * Adds history-specific options, tracker access and trace loading on top of
     * KartaCommon.Repository.
     */
    interface Repository : KartaCommon.Repository {

        val isHeatmapShown: Boolean

        val isTraceShown: Boolean

        val distanceUnit: UnitSystem

        fun observeActiveTracker(): Observable<KartaTracker>

        fun getActiveTracker(): KartaTracker?

        fun isActiveTracker(trackerId: Long): Boolean

        fun observeShowHeatmapOption(): Observable<Boolean>

        fun observeShowTraceOption(): Observable<Boolean>

        fun updateIsHeatmapShown(isShown: Boolean)

        fun updateIsTraceIsShown(isShown: Boolean)

        /**
         * A Single produces exactly one HistoryTrace or one error per subscription.
         */
        fun loadHistory(
            trackerId: Long,
            trackerRemoteId: String,
            from: Long,
            to: Long
        ): Single<HistoryTrace>

        fun observeRemovals(): Observable<KartaTracker>

        /**
         * Only the four constructor values take part in equals, hashCode and copy. The properties
         * declared in the body are derived from segments, so copies stay consistent with them.
         */
        data class HistoryTrace(
            val from: Long,
            val to: Long,
            val highlightLocation: BeltavioLocation?,
            val segments: List<Segment>
        ) {
            val allRawLocations: List<BeltavioLocation>

            val allCatmulledLocations: List<BeltavioLocation>

            val isTraceAvailable: Boolean

            // The derived lists are built once here at construction. They are not recomputed on
            // each access.
            init {
                // Locations of all segments joined in segment order
                val rawLocations: MutableList<BeltavioLocation> = ArrayList()
                for (segment in segments) {
                    rawLocations.addAll(segment.rawLocations)
                }
                allRawLocations = rawLocations
                // Catmulled locations are joined separately from raw ones, so the two combined
                // lists can differ in length and their indices need not line up.
                val catmulledLocations: MutableList<BeltavioLocation> = ArrayList()
                for (segment in segments) {
                    catmulledLocations.addAll(segment.catmulledLocations)
                }
                allCatmulledLocations = catmulledLocations
                val totalLocations: MutableList<BeltavioLocation> =
                    ArrayList()
                for (segment in segments) {
                    totalLocations
                        .addAll(segment.rawLocations)
                }
                // Availability depends on raw locations only. An empty segments list gives false,
                // and so do segments holding only catmulled points. For example, segments with 0
                // and 3 raw points give true.
                isTraceAvailable = totalLocations.isNotEmpty()
            }

            // Pairs a segment's raw points with its catmulled points. Nothing here ties the sizes
            // of the two lists together.
            data class Segment(
                val rawLocations: List<BeltavioLocation>,
                val catmulledLocations: List<BeltavioLocation>
            )
        }
    }
}
