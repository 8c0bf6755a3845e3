/*
 * Hosts a map screen that builds a presenter, a Google MapView and a set of drawing, camera,
 * dialog and navigation helpers, then carries out the presenter's view calls by forwarding each
 * one to the matching view or helper. onViewCreated builds the data layer, presenter, helpers and
 * two child fragments, starts the asynchronous map load and attaches a renderer last. onMapReady
 * then stores the map, resumes the presenter and installs tap listeners that route marker, circle
 * and polygon taps back to the presenter. The MapView's lifecycle is forwarded by hand from the
 * fragment's callbacks. Helpers reach the map through lambdas that return the lateinit googleMap,
 * so any helper call that reaches such a lambda before onMapReady throws.
 */
package com.beltavio.android.gps.features.karta.karta.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.marginBottom
import androidx.core.view.marginLeft
import androidx.core.view.marginTop
import androidx.fragment.app.Fragment
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jaeger.library.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.channel.messages.ChannelStatus
import com.beltavio.android.gps.common.data.AddressCacheImpl
import com.beltavio.android.gps.common.data.ObservableCachingUserNameComposer
import com.beltavio.android.gps.common.data.UserNameCacheImpl
import com.beltavio.android.gps.common.ui.layouts.SpeedDialButtonView
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.karta.augmentedreality.ui.fragment.ArViewFragment
import com.beltavio.android.gps.features.karta.common.extensions.toMapBounds
import com.beltavio.android.gps.features.karta.common.repository.KartaCommonRepository
import com.beltavio.android.gps.features.karta.common.repository.KartaCommonTrackerCache
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.common.repository.TrackerCacheRepo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.view.KartaCommonRenderer
import com.beltavio.android.gps.features.karta.common.view.delegate.CameraControlDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.GeofenceDrawDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapDialogDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapNavigationDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MapTypeDelegate
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.common.view.ui.KartaMessageView
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader
import com.beltavio.android.gps.features.karta.history.view.HistoryFragment
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.features.karta.karta.domain.KartaPresenter
import com.beltavio.android.gps.features.karta.karta.domain.delegate.ScreenModeDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.live.usecase.ObserveLiveTrackingStartAnimationUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.WidgetDelegate
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateAltitudeUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateCompassUseCase
import com.beltavio.android.gps.features.karta.karta.domain.delegate.widget.usecase.UpdateSpeedUseCase
import com.beltavio.android.gps.features.karta.karta.domain.usecase.UpdateShowAccuracyUseCase
import com.beltavio.android.gps.features.karta.karta.repository.KartaRepository
import com.beltavio.android.gps.features.karta.karta.view.delegates.AccuracyDrawDelegate
import com.beltavio.android.gps.features.karta.karta.view.delegates.LiveAnimationDelegate
import com.beltavio.android.gps.features.karta.karta.view.delegates.LiveTraceDelegate
import com.beltavio.android.gps.features.karta.karta.view.ui.TrackerDebugView
import com.beltavio.android.gps.features.karta.karta.view.ui.TrackerPropertyContainer
import com.beltavio.android.gps.features.mapoverlay.view.MapHelpOverlayActivity
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.TrackerCommandService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.pulsate
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.gps.utils.extensions.tooltip
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.ui.arch.DelegateDependency
import com.beltavio.android.ui.arch.attach
import com.beltavio.android.ui.arch.detach
import com.beltavio.android.ui.arch.pause
import com.beltavio.android.ui.arch.resume
import com.beltavio.android.ui.util.PermissionUtil
import com.beltavio.android.utils.map.MapUtils
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.sephiroth.android.library.xtooltip.Tooltip
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

/**
 * Implements Karta.View so the presenter can drive it, and OnMapReadyCallback so the getMapAsync
 * call in onViewCreated lands in onMapReady.
 */
class KartaFragment : Fragment(), Karta.View, OnMapReadyCallback {

    companion object {
        /**
         * Child fragment tags; onViewCreated looks these up so fragments restored by the child
         * fragment manager are reused rather than added a second time.
         */
        const val TAG_HISTORY = "history"
        const val TAG_AR = "ar"
        /**
         * 56dp converted to pixels with the system display metrics, not the fragment's context,
         * and computed once on first read; at a density of 3.0 it is 56 × 3 = 168 px, and toInt
         * truncates any fraction.
         */
        private val mapMessageHeight: Int by lazy {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                56f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }
    }

    /**
     * Holds the message box subscription and the permission request subscriptions; clear() in
     * onDestroyView disposes them but leaves the container usable for the next view.
     */
    private val disposables = CompositeDisposable()
    /**
     * Used only by setupMessageBox; the delegates and presenter get their own scheduler instances
     * built in onViewCreated.
     */
    private val uiScheduler = AndroidSchedulers.mainThread()
    private val ioScheduler = Schedulers.io()

    /**
     * Created in onViewCreated, so the permission request methods must not run before the view
     * exists.
     */
    private lateinit var rxPermission: RxPermissions

    /**
     * Assigned only in onMapReady; the helpers' getGoogleMap lambdas and getCurrentZoomLevel
     * depend on it.
     */
    lateinit var googleMap: GoogleMap
    /**
     * True from onMapReady until onDestroyView; onResume reads it to decide whether it or
     * onMapReady resumes the presenter.
     */
    private var isMapReady = false
    /**
     * This and the other view fields below are looked up in onCreateView and refer to the current
     * view only.
     */
    private lateinit var mapView: MapView
    private lateinit var trackerDebugView: TrackerDebugView
    private lateinit var settingsButton: FloatingActionButton
    private lateinit var arButton: FloatingActionButton
    private lateinit var helpButton: FloatingActionButton
    lateinit var headerView: MapHeader
    private lateinit var propertyContainer: TrackerPropertyContainer
    private lateinit var messageView: KartaMessageView
    private lateinit var zoomSpeedDialButton: SpeedDialButtonView
    private lateinit var childFragmentContainer: FrameLayout

    /**
     * Assigned in onViewCreated, either from the tag lookup or as a new instance; the presenter's
     * getHistoryPresenter lambda tolerates reads before that.
     */
    private lateinit var historyFragment: HistoryFragment
    private lateinit var arFragment: ArViewFragment

    // delegates
    private lateinit var navigationDelegate: MapNavigationDelegate
    /**
     * All delegates are rebuilt in each onViewCreated, so they always point at the current view
     * and context.
     */
    private lateinit var mapDialogDelegate: MapDialogDelegate
    private lateinit var markerDrawDelegate: MarkerDrawDelegate
    private lateinit var accuracyDrawDelegate: AccuracyDrawDelegate
    private lateinit var geofenceDelegate: GeofenceDrawDelegate
    private lateinit var mapTypeDelegate: MapTypeDelegate
    private lateinit var cameraDelegate: CameraControlDelegate
    private lateinit var liveTraceDelegate: LiveTraceDelegate
    /**
     * Also runs the pulse animation inside the map view layout passed to it in onViewCreated.
     */
    private lateinit var liveAnimationDelegate: LiveAnimationDelegate

    /**
     * Built on each read, so attach(delegates) in onViewCreated gets the current view's delegates;
     * reading it before both delegates are assigned throws because the lateinit fields are still
     * unset. Only these two delegates take part in attach, pause, resume and detach; the other
     * delegates get no lifecycle calls.
     */
    private val delegates: List<Delegate>
        get() = listOf(
            markerDrawDelegate,
            liveAnimationDelegate
        )

    /**
     * Created in onViewCreated; only onLocationPermissionGranted checks that it is set, so every
     * other public entry point assumes the view has been created.
     */
    lateinit var presenter: Karta.Presenter

    /**
     * Keeps the debug view below the message box: each emitted box Y gets the box height and
     * bottom margin added. For example, Y 200, height 168 and margin 0 give 368, and the debug
     * view is placed at 368 plus its own top margin plus the header height.
     */
    private fun setupMessageBox() {
        // subscribeOn puts the subscription on the io scheduler, while observeOn delivers the
        // positions on the main thread, where setting a view's y is allowed.
        disposables += messageView.observeMessageBoxYPosition()
            .map { it + (messageView.height + messageView.marginBottom) }
            .observeOn(uiScheduler)
            .subscribeOn(ioScheduler)
            .subscribeBy(
                onNext = { trackerDebugView.y = it + trackerDebugView.marginTop + headerView.height },
                onError = { it.printStackTrace() }
            )
        // Taps on the message box are forwarded to the presenter unchanged.
        messageView.setOnClickListener { presenter.onMessageClicked() }

        // don't show message box at initialization
        messageView.hideMessage(false)
    }

    /**
     * Exposes the presenter's screen mode stream to callers outside; it throws if called before
     * onViewCreated has created the presenter.
     */
    fun observeScreenMode(): Observable<ScreenModeDelegate.ScreenMode> = presenter.observeScreenMode()

    /**
     * May be called from outside before onViewCreated, so the call is dropped rather than throwing
     * when no presenter exists yet.
     */
    fun onLocationPermissionGranted() {
        if (::presenter.isInitialized) presenter.onLocationPermissionGranted()
    }

    fun onSecondMapClick() {
        presenter.onSecondMapClick()
    }

    /**
     * Returns the presenter's back press result unchanged, so the caller decides what to do with
     * it.
     */
    fun delegateOnBackPressed(): Boolean {
        return presenter.onBackPressed()
    }

    /**
     * The lint check is suppressed because the fine location permission is checked at runtime just
     * below.
     */
    @SuppressLint("MissingPermission")
    override fun enableUserLocationOnMap() {
        // Does nothing while the fragment has no activity.
        activity?.let {
            // Both the loaded map and a granted fine location permission are required; otherwise
            // the call is a silent no-op. onMapReady and the map options dismiss action call it
            // again, so a later grant or map load can still switch the layer on.
            if (::googleMap.isInitialized &&
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap.isMyLocationEnabled = true
            }
        }
    }

    /**
     * Null until the map has loaded, so callers can tell that no camera exists yet rather than
     * getting an exception.
     */
    override fun getCurrentZoomLevel(): Float? =
        if (::googleMap.isInitialized) googleMap.cameraPosition.zoom else null

    /**
     * Goes through cameraDelegate, whose map lambda throws if the map has not loaded yet.
     */
    override fun getMapBounds(): MapUtils.MapBounds = cameraDelegate.getVisibleRegion().toMapBounds()

    /**
     * Gives the box height as a percentage of the map area left once the box is subtracted. For
     * example, a 1168 px map and a 168 px box give 168 / 1000 × 100 = 16.8, which is truncated to
     * 16.
     */
    override fun getMessageBoxHeightInPercentOfMapView(): Int {
        if (messageView.visibility == View.INVISIBLE) return 0 // invisible message box has a height of 0

        return ((mapMessageHeight / (mapView.height - mapMessageHeight).toDouble()) * 100).toInt()
    }

    override fun hideGeofences() {
        geofenceDelegate.hideAll()
    }

    override fun hideLocationIcon() {
        headerView.isBluetoothIconShown = false
    }

    /**
     * True when the coordinate lies inside the camera's current visible region; this needs the map
     * to be loaded.
     */
    override fun isPositionVisibleOnScreen(coordinate: LatLng) = cameraDelegate.getVisibleRegion().contains(coordinate)

    /**
     * Passes the marker delegate's movement stream straight through to the presenter.
     */
    override fun observerMarkerMovement() = markerDrawDelegate.observeMarkerMovement()

    /**
     * Only inflates the layout and caches the child views; all wiring waits for onViewCreated.
     * attachToRoot is false because the fragment manager adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
            R.layout.fragment_karta,
            container,
            false
        )

        mapView = view.findViewById(R.id.view_map_map)
        trackerDebugView = view.findViewById(R.id.view_map_trackerdebug)
        settingsButton = view.findViewById(R.id.fab_map_settings)
        headerView =
            view.findViewById(R.id.tb_main_map)
        arButton = view.findViewById(R.id.fab_map_arview)
        helpButton = view.findViewById(R.id.fab_map_help)
        propertyContainer =
            view.findViewById(R.id.view_map_propertycontainer)
        messageView = view.findViewById(R.id.rl_map_subheader)
        zoomSpeedDialButton = view.findViewById(R.id.fab_map_zoompets)
        childFragmentContainer = view.findViewById(R.id.fl_map_childfragmentcontainer)

        return view
    }

    /**
     * Only calls super; the MapView itself is destroyed in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Teardown order: the presenter stops rendering into this view first, then the delegates are
     * detached and subscriptions cleared. isMapReady is reset so a recreated view waits for its
     * own onMapReady, and the MapView is destroyed last.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachRenderer()
        detach(delegates)
        disposables.clear()
        isMapReady = false
        mapView.onDestroy()
    }

    /**
     * Can arrive while no view exists, before onCreateView or after the header is gone, so the
     * header is only updated once it has been looked up.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!::headerView.isInitialized) {
            return
        }

        // The header is told the fragment is shown whenever it is not hidden; onViewCreated also
        // starts it as shown.
        headerView.isFragmentShown = !hidden
    }

    /**
     * MapView needs this callback forwarded by hand, like the other lifecycle calls below.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * The map is stored and isMapReady set before presenter.resume, so anything the resume
     * triggers through the helpers' getGoogleMap lambdas finds the map assigned.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        isMapReady = true
        presenter.resume()
        enableUserLocationOnMap()

        // Returning true consumes the tap and suppresses the map's default marker behaviour.
        // Tracker markers and geofence markers are always consumed, but only visible ones reach
        // the presenter; untagged markers return false and keep the default behaviour.
        googleMap.setOnMarkerClickListener {
            val markerTag = it.tag
            if (markerTag is MarkerDrawDelegate.MarkerTag) {
                if (it.isVisible) presenter.onTrackerMarkerClicked(markerTag.trackerId)
                return@setOnMarkerClickListener true
            }

            // The same tag is read again, this time to check for geofence markers, which report
            // both the tracker id and the geofence id.
            val geofenceTag = it.tag
            if (geofenceTag is GeofenceDrawDelegate.GeofenceTag) {
                if (it.isVisible) presenter.onGeofenceClicked(
                    geofenceTag.trackerId,
                    geofenceTag.geofenceId
                )
                return@setOnMarkerClickListener true
            }

            return@setOnMarkerClickListener false
        }

        // Circle taps only matter for geofence circles; visible ones report the tracker id and
        // geofence id, and the listener returns nothing.
        googleMap.setOnCircleClickListener { circle ->
            val geofenceTag = circle.tag
            if (geofenceTag is GeofenceDrawDelegate.GeofenceTag) {
                if (circle.isVisible) presenter.onGeofenceClicked(
                    geofenceTag.trackerId,
                    geofenceTag.geofenceId
                )
            }
        }

        // Polygon geofences are handled the same way as circle geofences.
        googleMap.setOnPolygonClickListener { polygon ->
            val markerTag = polygon.tag
            if (markerTag is GeofenceDrawDelegate.GeofenceTag) {
                if (polygon.isVisible) presenter.onGeofenceClicked(
                    markerTag.trackerId,
                    markerTag.geofenceId
                )
            }
        }

        // Turns off the map's built-in zoom controls, my-location button and map toolbar; the
        // speed dial's zoom buttons and the presenter take their place.
        with(googleMap.uiSettings) {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false
            isMapToolbarEnabled = false
        }
    }

    /**
     * Pauses the MapView, then the presenter, then the two lifecycle delegates.
     */
    override fun onPause() {
        super.onPause()
        mapView.onPause()
        presenter.pause()
        pause(delegates)
    }

    /**
     * The MapView resumes first; the delegates resume whether or not the map is ready.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()

        // before the map is ready, onMapReady resumes the presenter instead
        if (isMapReady) {
            presenter.resume()
        }

        resume(delegates)
    }

    /**
     * Lets the MapView save its own state into the same bundle that onViewCreated later passes to
     * mapView.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
    }

    /**
     * Runs for each new view and builds a fresh presenter, data layer and set of delegates. The
     * order matters: the presenter must exist before the child fragments read its connectors, and
     * the renderer is attached last, once everything it might touch exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to this fragment for requestPermissionsForArView and
        // requestPermissionsForUserZoom.
        rxPermission = RxPermissions(this)

        // One loader is shared by the presenter and the history fragment.
        val markerLoader = MarkerLoader()
        val delegateIo = Schedulers.io()
        val delegateUi = AndroidSchedulers.mainThread()

        val api = BeltavioRetrofit.getInstance()
        val db = SqlBriteDatabase.database

        val trackerCommon = TrackerCacheRepo(
            db,
            MyApplication.instance.bleModule,
            MyApplication.instance.gpsRemoteConfig,
            ActiveTracker
        )

        val databaseService = LocatorDatabaseService.getInstance()
        val userNameCache = UserNameCacheImpl(view.context)
        val addressCache = AddressCacheImpl
        val userNameComposer =
            ObservableCachingUserNameComposer(userNameCache, api.userApi)
        val user = databaseService.user

        // The same cache instance feeds the presenter, the history fragment and the marker
        // delegate's active tracker check.
        val trackerCache = KartaCommonTrackerCache(
            trackerCommon,
            addressCache,
            userNameCache,
            userNameComposer,
            user,
            view.context
        )

        // The scheduler pair handed to the two delegates that take part in lifecycle calls.
        val delegateDependency = object : DelegateDependency {
            override val ioScheduler: Scheduler = delegateIo
            override val uiScheduler: Scheduler = delegateUi
        }

        // Building the repository casts the host activity to NavigationActivity, so hosting this
        // fragment in any other activity throws ClassCastException here.
        val repository = KartaRepository(
            context = view.context,
            sharedPreferences = LocatorSharedPrefHelper.getInstance(),
            reactiveLocationProvider = ReactiveLocationProvider(view.context),
            networkObserver = MyApplication.instance.networkObserverModule.observer,
            trackerCache = trackerCache,
            trackerCommandService = TrackerCommandService(
                api,
                MyApplication.instance.bleModule,
                db
            ),
            databaseService = databaseService,
            remoteConfig = MyApplication.instance.gpsRemoteConfig,
            database = SqlBriteDatabase.database,
            channel = MyApplication.instance.channelModule.channel,
            commonRepository = KartaCommonRepository(
                context = view.context,
                sharedPreferences =
                LocatorSharedPrefHelper.getInstance(),
                reactiveLocationProvider = ReactiveLocationProvider(view.context),
                network = api
            ),
            trackerSelectedByMenuObservable = (this.requireActivity() as NavigationActivity).observeTrackerSelectedByMenu()
        )

        // The child presenter lookups are lambdas because the child fragments are assigned only
        // further down. Catching Exception also catches the access to a lateinit field that is not
        // yet set, so the presenter gets null instead of a crash.
        presenter = KartaPresenter(
            trackerCache = trackerCache,
            workScheduler = delegateIo,
            uiScheduler = delegateUi,
            repository = repository,
            getHistoryPresenter = {
                try {
                    historyFragment.presenter
                } catch (e: Exception) {
                    null
                }
            },
            getArPresenter = {
                try {
                    arFragment.presenter
                } catch (e: Exception) {
                    null
                }
            },
            linkService = MyApplication.instance.gpsLinkService,
            markerLoader = markerLoader,
            demoModeAnalytics = GpsDemoModeAnalytics(MyApplication.instance.googleTrackerModule.tracker)
        )

        // Needs only a context and opens other screens and settings for the presenter.
        navigationDelegate =
            MapNavigationDelegate(context = view.context)

        // Shows its dialogs through the child fragment manager inside the dialog container frame.
        mapDialogDelegate = MapDialogDelegate(
            context = view.context,
            fragmentManager = childFragmentManager,
            frameLayoutId = R.id.fl_map_dialogcontainer
        )

        // This and the other map delegates take the map as a lambda, because googleMap is only
        // assigned later in onMapReady.
        geofenceDelegate = GeofenceDrawDelegate(
            context = view.context,
            getGoogleMap = { googleMap }
        )

        // The pulse parent is looked up with the same id as mapView, so the animation draws inside
        // the map view.
        liveAnimationDelegate =
            LiveAnimationDelegate(
                dependency = delegateDependency,
                getGoogleMap = { googleMap },
                pulseParentLayout = view.findViewById<ViewGroup>(R.id.view_map_map)
            )

        mapTypeDelegate =
            MapTypeDelegate(
                getGoogleMap = { googleMap },
                mapLinkService = MyApplication.instance.gpsLinkService.map
            )

        liveTraceDelegate = LiveTraceDelegate(
            context = view.context,
            getGoogleMap = { googleMap }
        )

        cameraDelegate = CameraControlDelegate(
            getGoogleMap = { googleMap },
            mapView = mapView
        )

        accuracyDrawDelegate = AccuracyDrawDelegate(
            context = view.context,
            getGoogleMap = { googleMap }
        )

        // Depends on liveTraceDelegate, which is why that delegate is built first; a tracker
        // counts as selected according to the shared tracker cache.
        markerDrawDelegate =
            MarkerDrawDelegate(
                dependency = delegateDependency,
                liveTraceDelegate = liveTraceDelegate,
                isTrackerSelected = trackerCache::isActiveTracker,
                getGoogleMap = { googleMap }
            )

        val fragmentManager = childFragmentManager
        // try to reload first, then create new if null
        historyFragment =
            (fragmentManager.findFragmentByTag(TAG_HISTORY) as? HistoryFragment
                ?: HistoryFragment.newInstance()).apply {
                this.trackerCache = trackerCache
                this.markerLoader = markerLoader
                // Reads the connector from the presenter created above, so this must come after
                // the presenter is built.
                connector = this@KartaFragment.presenter.historyConnector
            }

        // try to reattach first, then create new if null
        arFragment =
            (fragmentManager.findFragmentByTag(TAG_AR) as? ArViewFragment
                ?: ArViewFragment.newInstance()).apply {
                connector = this@KartaFragment.presenter.arConnector
            }

        // The MapView's onCreate must run before getMapAsync; the saved bundle restores the map
        // state written in onSaveInstanceState.
        mapView.onCreate(savedInstanceState)
        // Map loading is asynchronous; onMapReady later receives the map on this fragment.
        mapView.getMapAsync(this)
        // Header buttons call presenter methods directly through method references.
        headerView.historyClickAction = presenter::onHistoryButtonClicked
        headerView.liveClickAction = presenter::onLiveButtonClicked
        headerView.isFragmentShown = true
        headerView.parentActivity = activity
        headerView.statusClickAction = presenter::onStatusClicked
        arButton.setOnClickListener { presenter.onArButtonClicked() }
        // Each widget tap tells the presenter which of the three widgets was tapped.
        propertyContainer.speedControl.onClickAction = {
            presenter.onWidgetClicked(WidgetDelegate.Widget.SPEED)
        }
        propertyContainer.compassControl.onClickAction = {
            presenter.onWidgetClicked(WidgetDelegate.Widget.COMPASS)
        }
        propertyContainer.altitudeControl.onClickAction = {
            presenter.onWidgetClicked(WidgetDelegate.Widget.ALTITUDE)
        }
        settingsButton.setOnClickListener { presenter.onSettingsButtonClicked() }
        // A speed dial with three zoom targets: the user, the active tracker, and a fit covering
        // both. Each button has its own tooltip text.
        zoomSpeedDialButton.setupDials(
            style = SpeedDialButtonView.Style(
                animatedOpenVectorResource = R.drawable.ic_zoom_to_close_white_24dp,
                animatedCloseVectorResource = R.drawable.ic_close_to_zoom_white_24dp,
                imageTint = R.color.BeltavioBlackOpaque38,
                backgroundColor = R.color.SystemWhite
            ),
            dialButtons = listOf(
                SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_locationuser_white_24dp,
                    imageTint = R.color.BeltavioBlackOpaque38,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = { presenter.onZoomToUserClicked() },
                    tooltip = getString(R.string.help_map_zoomtouser)
                ),
                SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_locationpet_white_24dp,
                    imageTint = R.color.BeltavioBlackOpaque38,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = { presenter.onZoomToActiveTrackerClicked() },
                    tooltip = getString(R.string.help_map_zoomtopet)
                ),
                SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_locationuserpet_white_24dp,
                    imageTint = R.color.BeltavioBlackOpaque38,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = { presenter.onZoomToFitClicked() },
                    tooltip = getString(R.string.help_map_scale)
                )
            )
        )
        helpButton.setOnClickListener { presenter.onHelpClicked() }
        // The help button pulses to draw attention to it; updateMapHelpVisibility can hide it
        // later.
        helpButton.pulsate()

        // Elevation exists only from Lollipop on; the large value lifts the speed dial above the
        // other elevated views on the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            zoomSpeedDialButton.elevation = 1000f
        }

        setupMessageBox()
        // Adds each child fragment only if the manager does not already hold one under its tag.
        // commitNow applies this at once, so both fragments are added before showScreenMode below
        // hides them.
        childFragmentManager.beginTransaction().apply {
            if (fragmentManager.findFragmentByTag(TAG_HISTORY) == null) {
                add(R.id.fl_map_childfragmentcontainer, historyFragment, TAG_HISTORY)
            }

            if (fragmentManager.findFragmentByTag(TAG_AR) == null) {
                add(R.id.fl_map_childfragmentcontainer, arFragment, TAG_AR)
            }
            commitNow()
        }

        // The screen always starts in map mode, with the child fragment container gone.
        showScreenMode(ScreenModeDelegate.ScreenMode.MAP)
        // The marker and live animation delegates are attached only after all delegates are
        // assigned, since the delegates list reads both fields.
        attach(delegates)

        val renderer = KartaCommonRenderer(view.context)
        // Attached last; onDestroyView detaches it first.
        presenter.attachRenderer(
            KartaRenderer(
                view = this,
                context = view.context,
                commonRenderer = renderer
            )
        )
    }

    /**
     * Shows a long toast when no app can open the URL; does nothing while the fragment has no
     * activity.
     */
    override fun openUrl(url: Uri) {
        activity?.let {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, url))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    it,
                    R.string.all_activitynotfound,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun removeGeofences(trackerId: Long) {
        geofenceDelegate.removeGeofences(trackerId)
    }

    override fun removeLiveTrace(trackerId: Long) {
        liveTraceDelegate.hideLiveTrace(trackerId)
    }

    override fun removeTrackerMarker(trackerId: Long) {
        markerDrawDelegate.removeTrackerMarker(trackerId)
    }

    /**
     * Asks for the location permissions plus the camera in one request; the presenter receives
     * whether all of them were granted.
     */
    override fun requestPermissionsForArView() {
        val permissions = PermissionUtil.getLocationPermissions() + Manifest.permission.CAMERA

        // The subscription is kept in disposables, so a result arriving after onDestroyView is
        // dropped.
        disposables += rxPermission.request(*permissions)
            .subscribeBy(
                onNext = presenter::onArPermissionsResult,
                onError = { it.printStackTrace() }
            )
    }

    /**
     * Asks for the location permissions only and reports the outcome to the presenter's user zoom
     * handler.
     */
    override fun requestPermissionsForUserZoom() {
        val permissions = PermissionUtil.getLocationPermissions()

        disposables += rxPermission.request(*permissions)
            .subscribeBy(
                onNext = presenter::onUserZoomPermissionResult,
                onError = { it.printStackTrace() }
            )
    }

    override fun resetAllCourses() {
        markerDrawDelegate.resetAllCourses()
    }

    override fun setChannelIndicator(status: ChannelStatus.Status) {
        trackerDebugView.setChannelIndicatorStatus(status)
    }

    override fun setHistoryButtonStatee(buttonState: MapHeader.ButtonState) {
        headerView.historyButtonState = buttonState
    }

    override fun setLiveButtonState(buttonState: MapHeader.ButtonState) {
        headerView.liveButtonState = buttonState
    }

    /**
     * OK tells the presenter; cancel just closes the dialog. Nothing is shown while the fragment
     * has no context.
     */
    override fun showBatteryWarningDialog(title: String, message: String, okText: String) {
        context?.let {
            AlertDialog.Builder(it)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText) { _, _ -> presenter.onBatteryWarningOkClicked() }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    override fun showEditGeofenceMessage(
        trackerId: Long,
        geofenceId: Long,
        message: String,
        actionText: String
    ) {
        // The message is dropped when the host is not a NavigationActivity, because the snackbar
        // belongs to that activity.
        val parentActivity = activity as? NavigationActivity ?: return

        // The snackbar action sends the tracker and geofence ids to the presenter.
        parentActivity.showSnackbarWithAction(message, 0, actionText) {
            presenter.onGeofenceEditMessageClicked(trackerId, geofenceId)
        }
    }

    override fun showEmailVerificationScreen() {
        navigationDelegate.showEmailVerification()
    }

    /**
     * Turns milliseconds into whole seconds by integer division; for example, 90_500 becomes 90.
     */
    override fun showExtendLiveTrackingDialog(name: String, expiresAt: Long, remoteId: String) {
        mapDialogDelegate.showExtendLiveTrackingDialog(
            name,
            expiresAt.div(1000), // show dialog in seconds
            remoteId
        )
    }

    override fun showFailedToStartLiveTrackingDialog() {
        mapDialogDelegate.showLiveTrackingFailedToStartDialog()
    }

    override fun showGeofenceOverviewScreen(trackerId: Long) {
        navigationDelegate.showGeofenceOverviewScreen(trackerId)
    }

    /**
     * The geofences are registered for the tracker first and then shown.
     */
    override fun showGeofences(trackerId: Long, geofences: List<KartaTracker.Geofence>) {
        geofenceDelegate.addGeofencesForTracker(trackerId, geofences)
        geofenceDelegate.showAll(trackerId)
    }

    /**
     * Starts the overlay with the tracker id, the skip flag, and a MapBarInfo holding the header's
     * current status, colour scheme, sub status and name.
     */
    override fun showHelpOverlay(trackerId: Long, isSkipAvailable: Boolean) {
        startActivity(MapHelpOverlayActivity::class.java) {
            putExtra("tracker_id", trackerId)
            putExtra("is_skip_available", isSkipAvailable)
            putExtra(
                "map_bar_info",
                MapHelpOverlayActivity.MapBarInfo(
                    headerView.status,
                    headerView.colorScheme,
                    headerView.subStatus,
                    headerView.name
                )
            )
        }
    }

    /**
     * The icon is shown only if the fragment is visible at the moment of the call.
     */
    override fun showLocationIcon(@DrawableRes resId: Int) {
        headerView.setLocationIcon(resId)
        headerView.isBluetoothIconShown = isVisible
    }

    override fun showLocationSettings() {
        navigationDelegate.showLocationSettings()
    }

    /**
     * On dismiss, enableUserLocationOnMap runs again and rechecks both the map and the location
     * permission.
     */
    override fun showMapSettings() {
        mapDialogDelegate.showMapOptionsDialog(
            dismissAction = this::enableUserLocationOnMap,
            openMapOverlayAction = presenter::onMapOverlayFromSettingsClicked
        )
    }

    override fun showMapType(mapType: MapTypeDelegate.MapType) {
        mapTypeDelegate.setMapType(mapType)
    }

    /**
     * From API level 29 on, the network settings screen opens instead of the error dialog.
     */
    override fun showNoNetworkErrorDialog() {
        if (Build.VERSION.SDK_INT >= 29) {
            navigationDelegate.showNetworkSettings()
        } else {
            mapDialogDelegate.showNoNetworkErrorDialog()
        }
    }

    /**
     * OK logs an analytics event and then asks the presenter to stop live tracking; the negative
     * action does nothing.
     */
    override fun showPendingLiveTrackingDialog() {
        mapDialogDelegate.showLiveTrackingPendingStateDialog(
            positiveAction = {
                Answers.getInstance()
                    .logCustom(
                        CustomEvent("LiveButton Pending Dialog")
                            .putCustomAttribute("button_clicked", "ok")
                    )
                presenter.onStopLiveTrackingClicked()
            },
            negativeAction = {}
        )
    }

    override fun showRequestEnableGpsForArViewDialog() {
        mapDialogDelegate.showRequestGpsForArViewDialog(
            positiveAction = presenter::onRequestGpsDialogForArViewOkClicked
        )
    }

    override fun showRequestEnableGpsForUserZoomDialog() {
        mapDialogDelegate.showRequestGpsForUserZoom(
            positiveAction = presenter::onRequestGpsDialogForUserZoomOkClicked
        )
    }

    /**
     * Sets the container visibility at once, while the hide and show run in an asynchronous
     * commit. For example, HISTORY makes the container visible, hides the AR fragment and shows
     * the history fragment. Both child fragments must already be assigned.
     */
    override fun showScreenMode(mode: ScreenModeDelegate.ScreenMode) {
        childFragmentManager.beginTransaction().apply {
            val containerVisiblity: Int
            when (mode) {
                ScreenModeDelegate.ScreenMode.AUGMENTED_REALITY -> {
                    containerVisiblity = View.VISIBLE
                    hide(historyFragment)
                    show(arFragment)
                }
                ScreenModeDelegate.ScreenMode.HISTORY -> {
                    containerVisiblity = View.VISIBLE
                    hide(arFragment)
                    show(historyFragment)
                }
                ScreenModeDelegate.ScreenMode.MAP ->
                {
                    containerVisiblity = View.GONE
                    hide(arFragment)
                    hide(historyFragment)
                }
            }
            // The container is GONE only in MAP mode, when both children are hidden.
            childFragmentContainer.visibility = containerVisiblity
            commit()
        }
    }

    /**
     * The same OK flow as the pending dialog, logged under a different event name.
     */
    override fun showStopLiveTrackingDialog() {
        mapDialogDelegate.showStopLiveTrackingDialog(
            positiveAction = {
                Answers.getInstance()
                    .logCustom(
                        CustomEvent("LiveButton Stop Dialog")
                            .putCustomAttribute("button_clicked", "ok")
                    )
                presenter.onStopLiveTrackingClicked()
            },
            negativeAction = {}
        )
    }

    override fun showSubscriptionStatusScreen(
        trackerId: Long,
        openedByKey: DeviceStatesAnalytics.OpenedBy
    ) {
        navigationDelegate.showSubscriptionStateActivity(trackerId, openedByKey)
    }

    override fun showTrackerStatusScreen(trackerId: Long, openedByKey: DeviceStatesAnalytics.OpenedBy) {
        navigationDelegate.showTrackerStateActivity(trackerId, openedByKey)
    }

    /**
     * Picks the view of the matching widget to anchor the tooltip.
     */
    override fun showWidgetTooltip(widget: WidgetDelegate.Widget, text: String) {
        val view =
            when (widget) {
                WidgetDelegate.Widget.ALTITUDE -> propertyContainer.altitudeControl.view
                WidgetDelegate.Widget.COMPASS -> propertyContainer.compassControl.view
                WidgetDelegate.Widget.SPEED -> propertyContainer.speedControl.view
            }

        // offset from the free space beside the property container
        val xOffset = mapView.width - propertyContainer.width - propertyContainer.marginLeft

        // The tooltip width is capped at the space to the right of the container. For example, a
        // map 1080 px wide, a container 300 px wide and a 24 px left margin give 756 px.
        view.tooltip(text = text, maxWidth = xOffset)
            .show(view = view, gravity = Tooltip.Gravity.RIGHT, fromOnUiThread = false)
    }

    /**
     * Error shows the widget and then its error state; Update shows it with the new value; Hide
     * only hides it.
     */
    override fun updateAltitudeWidget(update: UpdateAltitudeUseCase.AltitudeWidgetUpdate) {
        with(propertyContainer.altitudeControl) {
            when (update) {
                UpdateAltitudeUseCase.AltitudeWidgetUpdate.Hide -> hide()
                UpdateAltitudeUseCase.AltitudeWidgetUpdate.Error -> {
                    show()
                    showError()
                }
                is UpdateAltitudeUseCase.AltitudeWidgetUpdate.Update -> {
                    show()
                    setValue(update.altitude)
                }
            }
        }
    }

    override fun updateArButtonVisibility(isVisible: Boolean) {
        arButton.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun updateChannelMessage(message: String, color: Int) {
        trackerDebugView.setDebugText(color, message)
    }

    /**
     * Unlike the altitude and speed widgets, Error here only makes the compass visible. Nearby
     * shows the nearby state, and Update passes the distance and rotation.
     */
    override fun updateCompassWidget(update: UpdateCompassUseCase.CompassWidgetUpdate) {
        with(propertyContainer.compassControl) {
            when (update) {
                UpdateCompassUseCase.CompassWidgetUpdate.Hide -> hide()
                UpdateCompassUseCase.CompassWidgetUpdate.Error -> show()
                UpdateCompassUseCase.CompassWidgetUpdate.Nearby -> {
                    show()
                    showNearby()
                }
                is UpdateCompassUseCase.CompassWidgetUpdate.Update -> {
                    show()
                    updateCompass(update.distance, update.rotation)
                }
            }
        }
    }

    override fun updateCourse(trackerId: Long, course: Int) {
        markerDrawDelegate.updateCourse(trackerId, course)
    }

    override fun updateDebugViewVisibility(isVisible: Boolean) {
        if (isVisible) {
            trackerDebugView.show()
        } else {
            trackerDebugView.hide()
        }
    }

    override fun updateHeaderColor(colorScheme: MapHeader.ColorScheme) {
        headerView.colorScheme = colorScheme
    }

    override fun updateHeaderName(name: String) {
        headerView.name = name
    }

    override fun updateHeaderStatus(status: MapHeader.Status) {
        headerView.status = status
    }

    override fun updateHeaderTimeAgo(timeAgo: String) {
        headerView.subStatus = timeAgo
    }

    /**
     * Hidden removes the animation for that tracker; Shown attaches it at the given location.
     */
    override fun updateLiveTrackingAnimationState(state: ObserveLiveTrackingStartAnimationUseCase.AnimationState) {
        when (state) {
            is ObserveLiveTrackingStartAnimationUseCase.AnimationState.Hidden -> liveAnimationDelegate.detachAnimation(state.trackerId)
            is ObserveLiveTrackingStartAnimationUseCase.AnimationState.Shown -> liveAnimationDelegate.attachAnimation(
                state.trackerId,
                state.location
            )
        }
    }

    override fun updateMapHelpVisibility(isShown: Boolean) {
        helpButton.visibility = if (isShown) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun updateMarkerStyle(markerStyleUpdate: MarkerDrawDelegate.MarkerStyleUpdate) {
        markerDrawDelegate.updateMarkerStyle(markerStyleUpdate)
    }

    override fun updateMarkerMovement(markerMovement: MarkerMovement) {
        markerDrawDelegate.moveMarker(markerMovement)
    }

    /**
     * A null message hides the box; otherwise the text is shown with the flyout flag.
     */
    override fun updateMessage(message: String?, isFlyout: Boolean) {
        message?.let {
            messageView.showMessage(it, isFlyout)
        } ?: run {
            messageView.hideMessage()
        }
    }

    /**
     * Milliseconds become whole seconds before the conversion to Double, so 12_345 becomes 12.0; a
     * null report time stays null.
     */
    override fun updatePositionReportReceived(reportTime: Long?) {
        val reportTimeSeconds = reportTime?.let {
            (it / 1000).toDouble()
        }
        trackerDebugView.setTimeAgo(reportTimeSeconds)
    }

    /**
     * Shown draws the accuracy at the movement's position with its accuracy value; Hidden removes
     * it.
     */
    override fun updateShowAccuracyState(state: UpdateShowAccuracyUseCase.AccuracyState) {
        when (state) {
            is UpdateShowAccuracyUseCase.AccuracyState.Shown -> accuracyDrawDelegate.showAccuracy(
                state.movement.trackerPosition,
                state.movement.trackerAccuracy
            )
            UpdateShowAccuracyUseCase.AccuracyState.Hidden -> accuracyDrawDelegate.hideAccuracy()
        }
    }

    /**
     * Follows the same pattern as the altitude widget, using the speed value.
     */
    override fun updateSpeedWidget(update: UpdateSpeedUseCase.SpeedWidgetUpdate) {
        with(propertyContainer.speedControl) {
            when (update) {
                UpdateSpeedUseCase.SpeedWidgetUpdate.Hide -> hide()
                UpdateSpeedUseCase.SpeedWidgetUpdate.Error -> {
                    show()
                    showError()
                }
                is UpdateSpeedUseCase.SpeedWidgetUpdate.Update -> {
                    show()
                    setValue(update.speed)
                }
            }
        }
    }

    /**
     * Does nothing while the fragment has no activity.
     */
    override fun updateStatusBarColor(@ColorInt color: Int) {
        activity?.let { StatusBarUtil.setColor(it, color) }
    }

    override fun updateSyncIconVisibility(isVisible: Boolean) {
        if (isVisible) {
            trackerDebugView.showSyncIndicator()
        } else {
            trackerDebugView.hideSyncIndicator()
        }
    }

    override fun zoomToBounds(region: MapUtils.MapBounds, isAnimated: Boolean) {
        cameraDelegate.zoomToBounds(region, isAnimated = isAnimated)
    }

    /**
     * The zoom level and animation may be null and are passed to the camera delegate unchanged.
     */
    override fun zoomToLocation(
        latLng: LatLng,
        level: Float?,
        animation: CameraControlDelegate.Animation?
    ) {
        cameraDelegate.zoomToLocation(latLng, level, animation)
    }
}
