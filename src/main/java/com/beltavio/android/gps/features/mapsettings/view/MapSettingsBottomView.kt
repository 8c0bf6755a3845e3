/*
 * Presents map settings in a bottom sheet and passes the user's choices to a presenter.
 * onViewCreated binds the views, builds the presenter from a repository, a compass check and
 * analytics, wires the listeners, and only then attaches itself. After that the presenter drives
 * the sheet through the MapSettings.View methods such as showSettings. Switch changes travel
 * through Rx streams held in viewDisposable, and isApplyingSettings stops values written by
 * showSettings from being sent back to the presenter. The map type cards behave as a single
 * choice: all of them are disabled before the chosen one is enabled.
 */
package com.beltavio.android.gps.features.mapsettings.view

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.mapsettings.MapSettings
import com.beltavio.android.gps.features.mapsettings.domain.MapSettingsPresenter
import com.beltavio.android.gps.features.mapsettings.repository.MapSettingsRepository
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.material.views.options.MaterialOptionSwitch
import com.beltavio.android.ui.util.PermissionUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import obfuscated.logError

class MapSettingsBottomView : BottomSheetDialogFragment(), MapSettings.View {

    /**
     * Called from onDismiss each time the dialog closes; when null, nothing is notified.
     */
    var dismissAction: (() -> Unit)? = null
    /**
     * Called by openHelpOverlay right after the sheet is dismissed.
     */
    var openMapOverlayAction: (() -> Unit)? = null
    /**
     * Lazy, so the list is built on first use; the lateinit cards must be assigned before then.
     * Its order (standard, satellite, OSM) must match the type list zipped against it in
     * onViewCreated.
     */
    private val mapTypeViews by lazy { listOf(standardMapTypeView, satelliteMapTypeView, osmMapTypeView) }
    /**
     * Holds the switch streams and the location click stream; all of them are disposed in
     * onDestroyView.
     */
    private val viewDisposable = CompositeDisposable()
    /**
     * True only while showSettings runs; each switch stream drops emissions while it is set.
     */
    private var isApplyingSettings = false
    /**
     * Created in onViewCreated before any listener that calls it is registered.
     */
    private lateinit var presenter: MapSettings.Presenter
    private lateinit var standardMapTypeView: MapTypeView
    private lateinit var satelliteMapTypeView: MapTypeView
    private lateinit var osmMapTypeView: MapTypeView
    private lateinit var showGeofenceView: MaterialOptionSwitch
    private lateinit var showTrackerAccuracyView: MaterialOptionSwitch
    private lateinit var showSpeedView: MaterialOptionSwitch
    private lateinit var showCompassView: MaterialOptionSwitch
    private lateinit var showAltitudeView: MaterialOptionSwitch
    private lateinit var showAugmentedRealityView: MaterialOptionSwitch
    private lateinit var showUserLocation: MaterialOptionSwitch

    /**
     * No checkedChanges stream observes this switch, so checking it here only changes what is
     * shown.
     */
    override fun enableUserLocation() {
        showUserLocation.switchView.isChecked = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.view_mapsettingsbottom, container, false)

    override fun onDestroyView() {
        super.onDestroyView()

        // Ends every subscription made in onViewCreated so no presenter callback runs after the
        // view is gone.
        viewDisposable.dispose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        dismissAction?.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Initialize views
        standardMapTypeView = view.findViewById(R.id.view_mapsettings_mapstandard)
        satelliteMapTypeView = view.findViewById(R.id.view_mapsettings_mapsatellite)
        osmMapTypeView = view.findViewById(R.id.view_mapsettings_maposm)
        showGeofenceView = view.findViewById(R.id.view_mapsettings_geofence)
        showTrackerAccuracyView = view.findViewById(R.id.view_mapsettings_accuracy)
        showCompassView = view.findViewById(R.id.view_mapsettings_compass)
        showSpeedView = view.findViewById(R.id.view_mapsettings_speed)
        showAltitudeView = view.findViewById(R.id.view_mapsettings_altitude)
        showAugmentedRealityView = view.findViewById(R.id.view_mapsettings_augmentedreality)
        // Taps on this option are handled by the optionContainer permission stream below, not by
        // the switch.
        showUserLocation = view.findViewById<MaterialOptionSwitch>(R.id.view_mapsettings_userlocation).apply {
            // The switch itself does not react to clicks
            switchView.isClickable = false
        }

        view.findViewById<TextView>(R.id.btn_mapsettings_maphelp).setOnClickListener { presenter.onHelpClicked() }

        // Removes the augmented reality option on devices below API 21; for example, SDK 19 hides
        // it.
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            showAugmentedRealityView.visibility = View.GONE
        }

        // Presenter initialization
        val prefs = LocatorSharedPrefHelper.getInstance()
        val context = view.context
        val db = LocatorDatabaseService.getInstance()
        val sqlbrite = SqlBriteDatabase.database
        // isCompassAvailable queries the package manager each time the presenter invokes it, not
        // once at construction.
        presenter = MapSettingsPresenter(
                repository = MapSettingsRepository(prefs, context, db, sqlbrite),
                isCompassAvailable = { view.context.packageManager.hasSystemFeature("android.hardware.sensor.compass") },
                analytics = BeltavioAnalytics.getInstance().mapSettingsAnalytics.mapSettings
        )

        // Setup listeners
        mapTypeViews.zip(listOf(MapSettings.MapType.STANDARD, MapSettings.MapType.SATELLITE, MapSettings.MapType.OSM))
                .forEach { (mapTypeView, type) -> mapTypeView.setOnClickListener {
                    // Highlights the tapped card at once, before the presenter is told which type
                    // was picked.
                    updateMapTypeView(mapTypeView)

                    presenter.onMapTypeClicked(type)
                } }

        // skipInitialValue drops the current state emitted on subscribe. Changes made while
        // showSettings applies stored values are filtered out; other isChecked changes reach
        // these presenter callbacks when the value actually changes.
        listOf(showGeofenceView to presenter::onShowGeofenceChanged, showTrackerAccuracyView to presenter::onShowAccuracyChanged,
                showCompassView to presenter::onShowCompassChanged, showSpeedView to presenter::onShowSpeedChanged,
                showAltitudeView to presenter::onShowAltitudeChanged, showAugmentedRealityView to presenter::onAugmentedRealityChanged)
                .forEach { (view, clickListener) -> viewDisposable +=
                        view.switchView.checkedChanges()
                                .skipInitialValue()
                                .filter { !isApplyingSettings }
                                .subscribeBy(
                                        onNext = clickListener,
                                        onError = { logError("Error observing switch changes: ", it, SLog) }
                                )
                }

        // Bound to this fragment, so permission requests run through it.
        val rxPermissions = RxPermissions(this)
        // A click passes the filter only while fine location is not yet granted. ensure then
        // requests the location permissions and emits true when they are granted and false
        // otherwise. Once the permission is held, further clicks are dropped here.
        viewDisposable +=
                showUserLocation.optionContainer.clicks()
                        .filter { !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) }
                        .compose(rxPermissions.ensure(*PermissionUtil.getLocationPermissions()))
                        .subscribeBy(
                        onError = { logError("Error observing user location clicks: ", it, SLog) },
                        onNext = {
                            when (it) {
                                true -> presenter.onUserLocationPermissionGranted()
                                false -> presenter.onUserLocationPermissionDenied()
                            }
                        }
                )

        // Attached last, so every view and listener already exists when the presenter can call
        // back into this sheet.
        presenter.attachView(this)
    }

    /**
     * Dismisses this sheet and opens the map help overlay
     */
    override fun openHelpOverlay() {
        // Closes the sheet before the host's overlay callback runs.
        dismiss()
        openMapOverlayAction?.invoke()
    }

    /**
     * Without premium, clicks on the altitude option go to the presenter instead of the switch
     */
    override fun setAltitudeToPremium() {
        showAltitudeView.switchView.isClickable = false
        // The container listener gives the tap to the presenter, and the non-clickable switch
        // keeps its checked state.
        showAltitudeView.optionContainer.setOnClickListener { presenter.onAltitudeWithoutPremiumClicked() }
    }

    /**
     * Same as setAltitudeToPremium, but for the speed option and its presenter callback.
     */
    override fun setSpeedToPremium() {
        showSpeedView.switchView.isClickable = false
        showSpeedView.optionContainer.setOnClickListener { presenter.onSpeedWithoutPremiumClicked() }
    }

    override fun showPremiumUpsellScreen(subscriptionRemoteId: String?) {
        // The extra is added only when an id is given; a null id starts the activity without it.
        startActivity(PremiumFeatureActivity::class.java) {
            subscriptionRemoteId?.let { putExtra(EXTRA_SUBSCRIPTION_ID, it) }
        }
    }

    override fun showSensorWarning() {
        // context is null when the fragment is detached, and then no dialog is shown.
        context?.let { AlertDialog.Builder(it).setTitle(R.string.mapsetting_unsupportedfeature)
            .setMessage(R.string.mapsetting_missingcompasssensor)
            .setPositiveButton(android.R.string.ok, null)
            .show()
        }
    }

    override fun showSettings(settings: MapSettings.Settings) {
        // Set first so the isChecked writes below do not reach the presenter. For example, if
        // geofence is stored as true and the switch is off, the switch emits true, the filter
        // drops it, and the presenter is not notified.
        isApplyingSettings = true
        mapTypeViews.forEach { it.disableMapType() }
        settings.map.getMapTypeView().enabledMapType()

        val map = settings.map
        showGeofenceView.switchView.isChecked = map.isGeofenceEnabled
        showTrackerAccuracyView.switchView.isChecked = map.isTrackerAccuracyEnabled
        showAugmentedRealityView.switchView.isChecked = map.isAugmentedRealityEnabled

        mapTypeViews.forEach { it.disableMapType() }
        // The user location option appears only when the settings ask for it; otherwise it takes
        // no space.
        showUserLocation.visibility = if (map.isUserLocationSwitchShown) View.VISIBLE else View.GONE
        map.getMapTypeView().enabledMapType()

        showSpeedView.switchView.isChecked = settings.widget.isSpeedEnabled
        showAltitudeView.switchView.isChecked = settings.widget.isAltitudeEnabled
        showCompassView.switchView.isChecked = settings.widget.isCompassEnabled
        // Reset at the end; a later user toggle then reaches the presenter again.
        isApplyingSettings = false
    }

    override fun showUserLocationDeniedDialog() {
        // Shown only while attached, like the sensor warning.
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.str_permission_userlocation)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    /**
     * An exhaustive when over MapType, so each type resolves to exactly one card.
     */
    private fun MapSettings.Settings.Map.getMapTypeView() = when (mapType) {
        MapSettings.MapType.STANDARD -> standardMapTypeView
        MapSettings.MapType.SATELLITE -> satelliteMapTypeView
        MapSettings.MapType.OSM -> osmMapTypeView
    }

    /**
     * Keeps a single highlighted card: every card is cleared, then only the given one is enabled.
     */
    private fun updateMapTypeView(view: MapTypeView) {
        mapTypeViews.forEach { it.disableMapType() }
        view.enabledMapType()
    }

    companion object {
        /**
         * Intent extra key under which showPremiumUpsellScreen passes the subscription id.
         */
        const val EXTRA_SUBSCRIPTION_ID = "subscription_id_key"

        /**
         * Takes no arguments; the host sets dismissAction and openMapOverlayAction after creating
         * the sheet.
         */
        fun newInstance(): MapSettingsBottomView = MapSettingsBottomView()
    }
}
