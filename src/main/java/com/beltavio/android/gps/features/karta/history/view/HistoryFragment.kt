/*
 * Shows a tracker's history on a Google map. onViewCreated builds a HistoryRepository and
 * HistoryPresenter from trackerCache, connector and markerLoader, which must be set beforehand. It
 * then wires the bottom sheet, header and buttons to presenter methods and attaches a
 * HistoryRenderer. The presenter drives the screen back through the History.View methods, which
 * mostly forward to map delegates. presenter.resume runs only once googleMap is assigned, either
 * from onMapReady or from a later onResume. MapView and the listed delegates receive the
 * fragment's lifecycle calls.
 */
package com.beltavio.android.gps.features.karta.history.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaeger.library.StatusBarUtil
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.ui.layouts.SpeedDialButtonView
import com.beltavio.android.gps.common.ui.layouts.TouchableMapWrapper
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.karta.common.KartaCommon
import com.beltavio.android.gps.features.karta.common.extensions.toMapBounds
import com.beltavio.android.gps.features.karta.common.repository.KartaCommonRepository
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.view.KartaCommonRenderer
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.GeofenceDrawDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapDialogDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapNavigationDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.common.view.ui.KartaMessageView
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.history.History
import com.beltavio.android.gps.features.karta.history.domain.HistoryPresenter
import com.beltavio.android.gps.features.karta.history.repository.HistoryRepository
import com.beltavio.android.gps.features.karta.history.view.delegate.HeatmapDrawDelegate
import com.beltavio.android.gps.features.karta.history.view.delegate.HistoryTraceDelegate
import com.beltavio.android.gps.features.karta.history.view.ui.HistoryBottomView
import com.beltavio.android.gps.features.karta.karta.view.delegates.LiveTraceDelegate
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.attach
import com.beltavio.android.ui.arch.detach
import com.beltavio.android.ui.arch.pause
import com.beltavio.android.ui.arch.resume
import com.beltavio.android.ui.util.PermissionUtil
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

/**
 * Implements History.View so the presenter can drive the screen, and OnMapReadyCallback so
 * getMapAsync can hand back the map.
 */
class HistoryFragment : Fragment(), History.View, OnMapReadyCallback {

    companion object {
        /**
         * The returned fragment has trackerCache, connector and markerLoader all null, so the
         * caller must assign them before onViewCreated runs or requireNotNull throws there.
         */
        fun newInstance(): HistoryFragment {
            return HistoryFragment()
        }
    }

    /**
     * Read once in onViewCreated through requireNotNull and passed into HistoryRepository.
     */
    var trackerCache: KartaCommon.TrackerCache? = null

    /**
     * Read once in onViewCreated through requireNotNull and handed to HistoryPresenter.
     */
    var connector: History.Presenter.Connector? = null

    /**
     * Read once in onViewCreated through requireNotNull and handed to HistoryPresenter.
     */
    var markerLoader: MarkerLoader? = null

    /**
     * Holds the bottom-sheet movement subscription and every permission request; it is cleared
     * only in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * Assigned in onViewCreated; onResume and onPause call it, so those must not run before the
     * view exists.
     */
    lateinit var presenter: History.Presenter

    private lateinit var mapView: MapView

    /**
     * Assigned only in onMapReady; enableUserLocationOnMap and onResume check isInitialized before
     * using it.
     */
    private lateinit var googleMap: GoogleMap

    /**
     * Looked up in the host activity's layout rather than the fragment's own view, so the activity
     * must contain view_map_historybottom.
     */
    private lateinit var historyBottom: HistoryBottomView

    private lateinit var mapWrapper: TouchableMapWrapper

    private lateinit var messageView: KartaMessageView

    private lateinit var headerView: MapHeader

    private lateinit var settingsButton: FloatingActionButton

    private lateinit var zoomDial: SpeedDialButtonView

    private lateinit var shareButton: FloatingActionButton


    /**
     * Created in onViewCreated with this fragment as host, and used by
     * requestPermissionsForUserZoom.
     */
    private lateinit var rxPermission: RxPermissions


    /**
     * All eight delegates are assigned in onViewCreated; the ones outside the delegates list get
     * no lifecycle calls.
     */
    private lateinit var mapDialogDelegate: MapDialogDelegate
    private lateinit var navigationDelegate: MapNavigationDelegate
    private lateinit var cameraDelegate: CameraControlDelegate
    private lateinit var mapTypeDelegate: MapTypeDelegate
    private lateinit var historyTraceDelegate: HistoryTraceDelegate
    private lateinit var markerDrawDelegate: MarkerDrawDelegate
    private lateinit var heatmapDrawDelegate: HeatmapDrawDelegate
    private lateinit var geofenceDrawDelegate: GeofenceDrawDelegate

    /**
     * Only these three delegates receive attach, resume, pause and detach. The list is built on
     * each access, so it holds the current view's delegates; an access before onViewCreated has
     * assigned them throws from the lateinit reads.
     */
    private val delegates: List<Delegate>
        get() = listOf<Delegate>(
            historyTraceDelegate,
            markerDrawDelegate,
            heatmapDrawDelegate
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_history, container, false)

        mapView = view.findViewById(R.id.map_history_map)
        // Uses requireActivity, so this throws if the fragment is not attached to an activity.
        historyBottom = requireActivity().findViewById(R.id.view_map_historybottom)
        mapWrapper = view.findViewById(R.id.view_history_mapwrapper)
        messageView = view.findViewById(R.id.rl_history_messagebox)
        headerView = view.findViewById(R.id.header_history_header)
        settingsButton = view.findViewById(R.id.fab_history_settings)
        zoomDial = view.findViewById(R.id.fab_history_zoomdial)
        shareButton = view.findViewById(R.id.fab_history_share)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The permission helper is tied to this fragment.
        rxPermission = RxPermissions(this)

        // io carries repository and delegate background work, and mainThread carries UI updates;
        // both go to the presenter and to delegateDependency.
        val ioScheduler = Schedulers.io()
        val mainScheduler = AndroidSchedulers.mainThread()

        // The repository shares the same shared-preferences helper and network client instance
        // with the KartaCommonRepository it wraps.
        val repository = HistoryRepository(
            requireNotNull(trackerCache),
            LocatorDatabaseService.getInstance(),
            BeltavioRetrofit.getInstance(),
            KartaCommonRepository(
                requireContext(),
                LocatorSharedPrefHelper.getInstance(),
                ReactiveLocationProvider(requireContext()),
                BeltavioRetrofit.getInstance()
            ),
            LocatorSharedPrefHelper.getInstance()
        )
        // Scheduler order is main first, then io, as HistoryPresenter's parameters expect.
        presenter = HistoryPresenter(
            repository,
            requireNotNull(connector),
            mainScheduler,
            ioScheduler,
            requireNotNull(markerLoader),
            BeltavioAnalytics.getInstance().mapSettingsAnalytics.historyView
        )

        // One dependency object is shared by the trace, heatmap and marker delegates, so they all
        // use the same two schedulers.
        val delegateDependency = object : MapDelegateDependency {
            override val ioScheduler: Scheduler = ioScheduler
            override val uiScheduler: Scheduler = mainScheduler
        }

        // Every delegate gets the map through a lambda rather than a reference. The delegates read
        // it on first use, after onMapReady has assigned googleMap.
        geofenceDrawDelegate = GeofenceDrawDelegate(view.context) {
            googleMap
        }

        // Dialogs go through childFragmentManager into fl_history_dialogcontainer, so they live
        // and die with this fragment.
        mapDialogDelegate =
            MapDialogDelegate(
                view.context,
                childFragmentManager,
                R.id.fl_history_dialogcontainer
            )
        mapTypeDelegate =
            MapTypeDelegate(
                {
                    googleMap
                },
                MyApplication.instance.gpsLinkService.map
            )
        cameraDelegate =
            CameraControlDelegate({
                googleMap
            }, mapView)
        historyTraceDelegate = HistoryTraceDelegate(
            delegateDependency,
            view.context
        ) {
            googleMap
        }
        heatmapDrawDelegate =
            HeatmapDrawDelegate(
                delegateDependency
            ) {
                googleMap
            }
        navigationDelegate = MapNavigationDelegate(
            view.context
        )

        // Kept local and reachable only through markerDrawDelegate; it is not in the delegates
        // list, so it gets no lifecycle calls from here.
        val liveTraceDelegate = LiveTraceDelegate(view.context) {
            googleMap
        }
        markerDrawDelegate = MarkerDrawDelegate(
            delegateDependency,
            liveTraceDelegate,
            repository::isActiveTracker,
            {
                googleMap
            })


        // The map arrives later in onMapReady, which assigns googleMap and resumes the presenter.
        mapView.getMapAsync(this)
        // MapView needs every lifecycle call forwarded; this one is matched by onStart through
        // onDestroy and by onSaveInstanceState below.
        mapView.onCreate(savedInstanceState)

        // Range selection calls loadHistory with the chosen from and to; seek-bar moves and
        // invalid durations go straight to the presenter.
        historyBottom.initBottomSheet()
        historyBottom.setCallbacks({ from, to -> presenter.loadHistory(from, to) }, presenter::onSeekBarValueChanged,
            presenter::onIllegalDurationSelected)
        historyBottom.isHeatmapEnabledAction = presenter::onIsHeatmapShownChanged
        historyBottom.isTraceEnabledAction = presenter::onIsTraceShownChanged
        historyBottom.preChangeHistoryRangeAction = presenter::onPreChangeHistoryRange

        // Any touch on the map collapses the bottom sheet.
        mapWrapper.setMapTouchedListener { historyBottom.collapse() }
        headerView.colorScheme = (
            MapHeader.ColorScheme(
                MapHeader.ForegroundScheme.Light,
                Color.WHITE,
                false
            )
        )
        // Only the close button stays active on this screen; live and history buttons are removed
        // from the header.
        headerView.liveButtonState = MapHeader.ButtonState.GONE
        headerView.historyButtonState = MapHeader.ButtonState.GONE
        headerView.closeButtonState = MapHeader.ButtonState.ENABLED

        // The header shows the default history text, without an info icon, until the presenter
        // updates it.
        headerView.status = (
            MapHeader.Status.Text(
                text = headerView.context.getString(
                    R.string.mapheader_defaulthistorystate
                ), isInfoIconShown = false
            )
        )
        headerView.closeClickAction = { presenter.onCloseHistoryClicked() }
        settingsButton.setOnClickListener { presenter.onSettingsButtonClicked() }

        // The dial opens two buttons, zoom to user and zoom to tracker, and each routes to the
        // presenter.
        zoomDial.setupDials(
            SpeedDialButtonView.Style(
                animatedOpenVectorResource = R.drawable.ic_zoom_to_close_white_24dp,
                animatedCloseVectorResource = R.drawable.ic_close_to_zoom_white_24dp,
                imageTint = R.color.BeltavioBlackOpaque54,
                backgroundColor = R.color.BeltavioDefault
            ), dialButtons = listOf(
                SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_locationuser_white_24dp,
                    imageTint = R.color.BeltavioBlackOpaque54,
                    backgroundColor = R.color.BeltavioDefault,
                    tooltip = getString(R.string.help_map_zoomtouser),
                    clickAction = { presenter.onZoomToUserClicked() }
                ), SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_locationpet_white_24dp,
                    imageTint = R.color.BeltavioBlackOpaque54,
                    backgroundColor = R.color.BeltavioDefault,
                    tooltip = getString(R.string.help_map_zoomtopet),
                    clickAction = { presenter.onZoomToTrackerClicked() }
                )
            )
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from Lollipop, so older devices keep default drawing order.
            // The large value keeps the dial drawn above sibling views.
            zoomDial.elevation = 1000f
        }

        shareButton.setOnClickListener { presenter.onShareClicked() }

        // Half the standard FAB margin is used as the gap between each button and the sheet's top
        // edge.
        val margin = view.context.resources.getDimensionPixelSize(R.dimen.material_component_floating_action_button_margin) / 2

        // Keep the zoom dial and settings button just above the bottom sheet
        disposables += historyBottom.observeYMovement().subscribeBy(
            onError = { Timber.e(it) },
            onNext = { yPosition ->
                listOf<View>(zoomDial, settingsButton).forEach {
                    // With yPosition 1500, a button height of 168 and a margin of 24, the button's
                    // top goes to 1308. Any yPosition of 0 or below removes both buttons.
                    it.y = yPosition - it.height - margin
                    it.visibility = if(yPosition > 0) View.VISIBLE else View.GONE
                }
            }
        )

        // Runs after every delegate in the list has been assigned for this view.
        attach(delegates)

        // Attached last, after every callback and delegate is in place, with this fragment as the
        // view the renderer works on.
        presenter.attachRenderer(
            HistoryRenderer(
                this,
                requireContext(),
                KartaCommonRenderer(
                    requireContext()
                )
            )
        )
    }

    /**
     * Completes at once if the root view already has a non-zero size. Otherwise it waits for the
     * first global layout that gives it one, and it never completes if that never happens. It
     * errors when there is no view.
     */
    override fun getViewReady(): Completable {
        val nonOptionalView = view ?: return Completable.error(IllegalStateException("view not initialized"))
        return if (nonOptionalView.width != 0 && nonOptionalView.height != 0) {
            Completable.complete()
        } else {
            RxView.globalLayouts(nonOptionalView).map(VoidToUnit).filter {
                nonOptionalView.width != 0 && nonOptionalView.height != 0
            }.firstElement().ignoreElement()
        }
    }

    override fun getVisibleMapSize(): Pair<Int, Int> {
        // Height excludes the bottom sheet. For example, a 1920-pixel map under a 600-pixel sheet
        // gives (width, 1320).
        return Pair(mapView.width, mapView.height - historyBottom.height)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onResume() {
        super.onResume()
        // Before the map is ready this is skipped, and onMapReady makes the first resume call
        // instead. onPause calls presenter.pause without this check.
        if (::googleMap.isInitialized) {
            presenter.resume()
        }

        mapView.onResume()
        resume(delegates)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets MapView restore its own state in the next onCreate.
        mapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()

        mapView.onPause()
        pause(delegates)
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onDestroy() {
        super.onDestroy()

        mapView.onDestroy()
        // clear keeps the composite reusable, unlike dispose; delegates are detached after the map
        // view is destroyed.
        disposables.clear()
        detach(delegates)
    }

    override fun updateHeaderName(name: String) {
        headerView.name = name
    }

    override fun updateHeaderHistoryInfo(text: CharSequence) {
        headerView.subStatus = text
    }

    override fun enableUserLocationOnMap() {
        // Does nothing while detached, before the map is ready, or without fine location
        // permission. Setting isMyLocationEnabled without that permission would throw a
        // SecurityException.
        activity?.let { activity ->
            if (::googleMap.isInitialized && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.isMyLocationEnabled = true
            }
        }
    }

    override fun showRequestEnableGpsForUserZoomDialog() {
        // The dialog's OK button goes back to the presenter.
        mapDialogDelegate.showRequestGpsForUserZoom(presenter::onRequestGpsDialogForUserZoomOkClicked)
    }

    override fun showLocationSettings() {
        navigationDelegate.showLocationSettings()
    }

    override fun showHistoryBottomView(from: Long, to: Long) {
        historyBottom.show(from, to)
    }

    override fun hideHistoryBottom() {
        historyBottom.hide()
    }

    override fun showIllegalDurationDialog() {
        mapDialogDelegate.showIllegalDurationDialog()
    }

    override fun showHistoryStatusBarColor(@ColorInt color: Int) {
        // Does nothing when the fragment is not attached.
        activity?.let {
            StatusBarUtil.setColor(
                it,
                color
            )
        }
    }

    override fun requestPermissionsForUserZoom() {
        // RxPermissions emits one Boolean that is true only if every requested location permission
        // is granted, and the presenter receives it.
        disposables += rxPermission.request(*PermissionUtil.getLocationPermissions()).subscribeBy(
            onNext = presenter::onUserZoomPermissionResult,
            onError = { Timber.e(it) }
        )
    }

    override fun zoomToLocation(
        latLng: LatLng,
        zoomLevel: Float?,
        animation: CameraControlDelegate.Animation?
    ) {
        cameraDelegate.zoomToLocation(latLng, zoomLevel, animation)
    }

    override fun getMapBounds(): MapUtils.MapBounds {
        // Turns the camera's current visible region into the app's MapBounds type.
        return cameraDelegate.getVisibleRegion().toMapBounds()
    }

    override fun zoomToFit(mapBounds: MapUtils.MapBounds, width: Int, height: Int, padding: Int) {
        // Fits the bounds into an explicit width, height and padding, such as the size from
        // getVisibleMapSize, rather than the whole map view.
        cameraDelegate.zoomToBounds(
            region = mapBounds,
            regionBounds = CameraControlDelegate.RegionBounds(width, height, padding)
        )
    }

    override fun zoomToRegion(region: MapUtils.MapBounds, isAnimated: Boolean) {
        // Fits the bounds without any size or padding, and can animate.
        cameraDelegate.zoomToBounds(
            region = region,
            isAnimated = isAnimated
        )
    }

    override fun updateMarkerStyle(markerStyle: MarkerDrawDelegate.MarkerStyleUpdate) {
        markerDrawDelegate.updateMarkerStyle(markerStyle)
    }

    override fun hideMarker(trackerId: Long) {
        markerDrawDelegate.hideMarker(trackerId)
    }

    override fun updateMarkerMovement(markerMovement: MarkerMovement) {
        markerDrawDelegate.moveMarker(markerMovement)
    }

    override fun showTrace(trace: History.Repository.HistoryTrace) {
        historyTraceDelegate.showTraces(trace)
    }

    override fun hideTrace() {
        historyTraceDelegate.hideTraces()
    }

    override fun showHeatmap(locations: List<BeltavioLocation>) {
        heatmapDrawDelegate.showHeatmap(locations)
    }

    override fun hideHeatmap() {
        heatmapDrawDelegate.hideHeatmap()
    }

    override fun showGeofences(trackerId: Long, fences: List<KartaTracker.Geofence>) {
        // Geofences are first stored for the tracker and then all of that tracker's fences are
        // made visible.
        geofenceDrawDelegate.addGeofencesForTracker(trackerId, fences)
        geofenceDrawDelegate.showAll(trackerId)
    }

    override fun removeGeofences(trackerId: Long) {
        geofenceDrawDelegate.removeGeofences(trackerId)
    }

    override fun hideGeofences() {
        geofenceDrawDelegate.hideAll()
    }

    override fun showSeekbar() {
        historyBottom.showSeekbar()
    }

    override fun hideSeekbar() {
        historyBottom.hideSeekbar()
    }


    override fun showSnackbarMessage(message: String) {
        (activity as? NavigationActivity)?.showSnackbar(message)
    }

    override fun showNetworkLoading() {
        headerView.isLoading = true
    }

    override fun hideNetworkLoading() {
        headerView.isLoading = false
    }

    override fun showMapSettings() {
        // The options dialog can turn on the user's location layer again and passes chosen
        // overlays to the presenter.
        mapDialogDelegate
            .showMapOptionsDialog(this::enableUserLocationOnMap, presenter::onMapOverlayFromSettingsClicked)
    }

    override fun showPremiumUpsellDialog(title: String, message: String, okText: String) {
        // Without a context no dialog is shown.
        val context = context ?: return

        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText) { _, _ ->
                presenter.onPremiumUpsellDialogOkClicked()
                // The upgrade analytics event is logged only on the positive button, after the
                // presenter is told; cancel just dismisses.
                BeltavioAnalytics.getInstance().upgradeAnalytics.historyPremiumUpgrade(true)
            }
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showPremiumUpsellScreen(subscriptionRemoteId: String) {
        navigationDelegate.showPremiumFeatureActivity(subscriptionRemoteId)
    }

    override fun showMapType(type: MapTypeDelegate.MapType) {
        mapTypeDelegate.setMapType(type)
    }


    override fun updateHistoryOptions(isHeatmapEnabled: Boolean, isTraceEnabled: Boolean) {
        historyBottom.updateOptions(isHeatmapEnabled, isTraceEnabled)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // The field is set before anything else, because enableUserLocationOnMap and
        // presenter.resume both rely on it being initialized.
        this.googleMap = googleMap
        enableUserLocationOnMap()
        // Google's built-in zoom, my-location and toolbar controls are turned off; the zoom dial
        // covers zooming instead.
        googleMap.uiSettings.apply {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
            isMapToolbarEnabled = false
        }
        // First presenter resume for this view. Later ones come from onResume.
        presenter.resume()
    }

    override fun updateMessageBox(message: String?) {
        // A null message hides the box and any text shows it.
        if (message == null) {
            messageView.hideMessage(true)
        } else {
            messageView.showMessage(message, false)
        }
    }

    override fun shareScreenshot() {
        // Returns quietly if the fragment is detached or has no view.
        val context = context ?: return

        val rootView = view ?: return

        // The snapshot arrives asynchronously. The screenshot is rebuilt from the map bitmap plus
        // separately drawn overlay views, not from the screen itself.
        googleMap.snapshot { map ->


            val screenBitmap =
                Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.ARGB_8888)


            // The close button is hidden only while the header is drawn, so it never appears in
            // the shared image, and is then restored.
            headerView.closeButtonState = MapHeader.ButtonState.GONE
            val headerBitmap = headerView.drawToBitmap()
            headerView.closeButtonState = MapHeader.ButtonState.ENABLED

            // The message box is included only when it is visible.
            val messageBitmap = if (messageView.isVisible) messageView.drawToBitmap() else null


            val dateBitmap = historyBottom.dateContainer.drawToBitmap()

            val canvas = Canvas(screenBitmap)

            // The map sits below the header. With a 200-pixel header, the map starts at y 200 and
            // its bottom 200 pixels fall outside the canvas.
            canvas.drawBitmap(map, 0f, headerView.height.toFloat(), null)

            canvas.drawBitmap(headerBitmap, 0f, 0f, null)

            if (messageBitmap != null) {
                // The message overlays the top of the map at the same y offset.
                canvas.drawBitmap(messageBitmap, 0f, headerView.height.toFloat(), null)
            }

            // The date strip is pinned to the bottom edge. A root height of 1800 and a strip
            // height of 120 place it at y 1680.
            canvas.drawBitmap(dateBitmap, 0f, (rootView.height - dateBitmap.height).toFloat(), null)

            val screenshotDir = File(context.cacheDir, "screenshot_history")
            // File.delete removes a directory only when it is empty; mkdirs then makes sure it
            // exists.
            screenshotDir.delete()
            screenshotDir.mkdirs()

            // The millisecond timestamp gives each share its own file name.
            val screenshotFile =
                File(screenshotDir, "history_share_${System.currentTimeMillis()}.png")

            // use closes the stream even if compress fails. PNG is lossless, so the quality
            // argument of 100 has no effect.
            FileOutputStream(screenshotFile).use {
                screenBitmap.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    it
                )
            }


            // The image is shared as a FileProvider content URI under this authority, not as a raw
            // file path from the app's cache directory.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(context, "com.beltavio.android.gps.provider", screenshotFile)
                )
            }

            // The send intent is started directly rather than through a chooser.
            startActivity(shareIntent)
        }
    }


}
