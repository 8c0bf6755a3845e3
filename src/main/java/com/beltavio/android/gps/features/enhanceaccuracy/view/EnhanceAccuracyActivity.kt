/*
 * Shows a screen with three conditions that affect location accuracy: location permission, GPS
 * mode and Bluetooth. Each condition has an icon, a title and a fix button, and user actions are
 * forwarded to a presenter. onCreate builds the repository and presenter, binds the views, sets up
 * the toolbar and then attaches itself. Pause, resume and detach follow the activity lifecycle.
 * The presenter pushes state back through showEnhanceAccuracyStatus and calls the action methods
 * when a fix is chosen. askForLocationPermission sets an intent flag and recreates the activity,
 * so the permission request is actually made in the next onCreate.
 */
package com.beltavio.android.gps.features.enhanceaccuracy.view

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.features.enhanceaccuracy.EnhanceAccuracy
import com.beltavio.android.gps.features.enhanceaccuracy.domain.EnhanceAccuracyPresenter
import com.beltavio.android.gps.features.enhanceaccuracy.repository.EnhanceAccuracyRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.PermissionUtil
import com.beltavio.android.ui.util.getHtmlCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

class EnhanceAccuracyActivity: AppCompatActivity(), EnhanceAccuracy.View {

    companion object{
        /**
         * Intent extra key read in onCreate; when true, location permissions are requested after
         * the presenter is attached.
         */
        const val EXTRA_REQUEST_LOCATION_PERMISSION = "request_location_permission"
    }

    /**
     * Assigned in onCreate and used by every lifecycle override and click handler below.
     */
    private lateinit var presenter: EnhanceAccuracy.Presenter

    private lateinit var locationIcon : ImageView
    private lateinit var locationFixButton : Button
    private lateinit var locationTitleView: TextView

    private lateinit var gpsIcon : ImageView
    private lateinit var gpsFixButton : Button
    private lateinit var gpsTitleView : TextView

    private lateinit var bluetoothIcon : ImageView
    private lateinit var bluetoothFixButton : Button
    private lateinit var bluetoothTitleView : TextView


    /*
     LIFECYCLE
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enhanceaccuracy)

        val scanPCP = ScanPreconditionImp(this)
        // The Bluetooth adapter state source is handed over as a lambda rather than as an
        // observable, so when it is obtained is left to the repository.
        val repository = EnhanceAccuracyRepository(this, {
            MyApplication.instance.bleModule.bluetoothAdapterStateModule.observeAdapterStatus()}, scanPCP)

        // FIELDS
        //---------------------------------------------------------------------------------------
        presenter = EnhanceAccuracyPresenter(repository, AndroidSchedulers.mainThread())

        // These lookups must come after setContentView, because the views only exist once the
        // layout is inflated.
        locationIcon = findViewById(R.id.iv_enhanceaccuracy_iconlocation)
        locationFixButton = findViewById(R.id.btn_enhanceaccuracy_fixlocation)
        locationTitleView = findViewById(R.id.tv_enhanceaccuray_locationtitle)

        gpsIcon = findViewById(R.id.iv_enhanceaccuracy_icongps)
        gpsFixButton = findViewById(R.id.btn_enhanceaccuracy_fixgps)
        gpsTitleView = findViewById(R.id.tv_enhanceaccuray_gpstitle)

        bluetoothIcon = findViewById(R.id.iv_enhanceaccuracy_iconbluetooth)
        bluetoothFixButton = findViewById(R.id.btn_enhanceaccuracy_fixbluetooth)
        bluetoothTitleView = findViewById(R.id.tv_enhanceaccuray_bluetoothtitle)


        // TOOLBAR
        //---------------------------------------------------------------------------------------
        val collapsingBarHelper = BeltavioCompactCollapsingBar(findViewById(R.id.coord_enhanceaccuracy_main))
        // The back arrow routes to attemptToCloseView, the same call as the system back button, so
        // both close paths go through the presenter.
        collapsingBarHelper.run {
            disableScroll()
            setHeaderColor(R.color.BeltavioPrimary)
            setPortrait(R.drawable.ic_accuracy_big_primarybg_24dp)

            toolbar.run {
                title = getString(R.string.enhanceaccuracy_title)
                setNavigationIcon(R.drawable.ic_back_24dp)
                setNavigationOnClickListener { presenter.attemptToCloseView() }
            }
        }



        //---------------------------------------------------------------------------------------
        presenter.attachView(this)
        // The request runs after attachView. Only errors are handled here; the granted or denied
        // result is not used in this method. The extra is never cleared, so any later onCreate
        // with this intent requests the permissions again.
        if (intent.getBooleanExtra(EXTRA_REQUEST_LOCATION_PERMISSION, false)) {

            // request location permission
            RxPermissions(this)
                .request(* PermissionUtil.getLocationPermissions())
                .subscribeBy(
                    onError = { throwable ->
                        logError("Error requesting permission: ", throwable, SLog.Companion)
                    }
                )
        }
    }

    /**
     * Pairs with attachView in onCreate; a recreated instance builds and attaches a new presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * super.onBackPressed is not called, so back alone never finishes the screen; only closeView
     * does, when the presenter calls it.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }
    /**
     * Each lifecycle callback is forwarded to the presenter after the superclass call.
     */
    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    /*
     VIEW UPDATES
     */
    override fun showBatterySavingModeDialog() {
        // The message is an HTML-formatted string resource. OK is the only button, and it reports
        // back through onGpsBatterySavingModeDialogOkClicked.
        AlertDialog.Builder(this)
            .setMessage(getString(R.string.enhanceaccuracy_gpsbattersavingenabled).getHtmlCompat())
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onGpsBatterySavingModeDialogOkClicked()
            }
            .show()
    }

    /**
     * Renders all three items on every call, so each status update fully replaces the previous
     * one.
     */
    override fun showEnhanceAccuracyStatus(status: EnhanceAccuracy.Repository.EnhanceAccuracyStatus) {
        // LOCATION PERMISSION
        //---------------------------------------------------------------------------------------
        updateStatusItem(
            enabled = status.isLocationPermissionGranted,
            iconView = locationIcon,
            button = locationFixButton,
            titleView = locationTitleView,

            okTitle = R.string.enhanceaccuracy_locationpermissiongranted,
            errorTitle = R.string.enhanceaccuracy_locationpermissionmissing,

            onClickAction = presenter::onFixLocationPermissionClicked)


        // GPS
        //---------------------------------------------------------------------------------------
        updateStatusItem(
            enabled = when (status.gpsStatus) {
                // Only ON counts as ok; BATTERY_SAVING_MODE shows the same error state as OFF. The
                // click lambda still passes the real gpsStatus, so the presenter receives which of
                // the two it was. The when has no else, so a new enum constant won't compile until
                // it is handled here.
                EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.ON -> true
                EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.OFF,
                EnhanceAccuracy.Repository.EnhanceAccuracyStatus.GpsStatus.BATTERY_SAVING_MODE -> false
            },
            iconView = gpsIcon,
            button = gpsFixButton,
            titleView = gpsTitleView,

            okTitle = R.string.enhanceaccuracy_gpsenabled,
            errorTitle = R.string.enhanceaccuracy_gpsdisabled,

            onClickAction = { presenter.onFixGpsClicked(status.gpsStatus) })

        // BLUETOOTH
        //---------------------------------------------------------------------------------------
        updateStatusItem(
            enabled = status.isBluetoothTurnedOn,
            iconView = bluetoothIcon,
            button = bluetoothFixButton,
            titleView = bluetoothTitleView,

            okTitle = R.string.enhanceaccuracy_bluetoothenabled,
            errorTitle = R.string.enhanceaccuracy_bluetoothdisabled,

            onClickAction = presenter::onFixBluetoothClicked)
    }

    /**
     * Updates the ui part of a [EnhanceAccuracy.View] status item. Including icon, text and action button.
     * @param enabled defines which state is shown, ok or error. To show an ok state enter true.
     * @param iconView the icon view
     * @param button the button view
     * @param titleView the text view
     * @param okTitle the strings id to the text, shown if enabled is true
     * @param errorTitle the strings id to the text, shown if enabled is false
     * @param onClickAction the action to trigger on button click, used if enabled is false
     */
    private fun updateStatusItem(enabled: Boolean,
                                 iconView: ImageView,
                                 button: Button,
                                 titleView: TextView,
                                 okTitle: Int,
                                 errorTitle: Int,
                                 onClickAction: () -> Unit){


        // Both branches set the icon, button and title. A change from error to ok therefore hides
        // the button and drops its old action. For example, Bluetooth turning on hides its fix
        // button and clears its listener.
        if (enabled) {
            iconView.run {
                setImageResource(R.drawable.ic_device_status_ok_24dp)
                // mutate() gives this view its own drawable state, so the tint isn't shared with
                // other uses of the same resource.
                drawable?.mutate()?.setColorFilter(ContextCompat.getColor(this@EnhanceAccuracyActivity, R.color.BeltavioPrimary),
                    PorterDuff.Mode.SRC_IN)
            }
            button.run {
                visibility = View.GONE
                // The listener is replaced with an empty lambda, so a hidden button keeps no fix
                // action from an earlier status.
                setOnClickListener {  }
            }
            titleView.text = getString(okTitle)

        } else {
            iconView.run {
                setImageResource(R.drawable.ic_exclamationmark_white_24dp)
                drawable?.mutate()?.setColorFilter(ContextCompat.getColor(this@EnhanceAccuracyActivity, R.color.BeltavioError),
                    PorterDuff.Mode.SRC_IN)
            }
            button.run {
                visibility = View.VISIBLE
                // The action captures values from the status being rendered; for example, the GPS
                // action holds that call's gpsStatus until the next render replaces it.
                setOnClickListener { onClickAction() }
            }
            titleView.text = getString(errorTitle)

        }
    }

    /*
    ACTIONS
     */
    override fun askForLocationPermission() {
        // The flag is written into the activity's own intent, and recreate() then runs onDestroy
        // and onCreate. The new instance sees the flag and issues the permission request.
        intent.putExtra(EXTRA_REQUEST_LOCATION_PERMISSION, true)
        recreate()
    }

    /**
     * The only path that finishes this activity; onBackPressed and the toolbar arrow reach it only
     * through the presenter.
     */
    override fun closeView() = finish()

    /**
     * Opens the system location settings; no result is awaited.
     */
    override fun showGpsSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    override fun enableBluetooth() {
        val bt = BluetoothAdapter.getDefaultAdapter()
        // enable() is only called while the adapter is currently disabled.
        if (bt.isEnabled.not())
            bt.enable()
    }
}
