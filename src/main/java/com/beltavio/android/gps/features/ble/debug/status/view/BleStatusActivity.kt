/*
 * Runs a debug screen that lists BLE trackers and shows whether scanning is running or blocked.
 * onCreate takes observables from the application's BLE module and builds a scan repository and a
 * debug status repository from them. It wraps these in a presenter that delivers results on the
 * Android main thread, then attaches this activity as the presenter's view. The presenter sends
 * tracker lists, scan status and dialog requests back through the View callbacks, and the
 * lifecycle methods pass pause, resume and detach on to it.
 */
package com.beltavio.android.gps.features.ble.debug.status.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.features.ble.debug.command.view.BleDebugCommandActivity
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus
import com.beltavio.android.gps.features.ble.debug.status.domain.BleDebugStatusPresenter
import com.beltavio.android.gps.features.ble.debug.status.repository.BleDebugStatusRepository
import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleRepository
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.gps.utils.extensions.setImageLeft
import com.beltavio.android.gps.utils.extensions.setImageRight
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class BleStatusActivity : AppCompatActivity(), BleDebugStatus.View {

    /**
     * The getter casts whatever adapter the RecyclerView holds, so it only works after onCreate
     * has installed a BleStatusAdapter; before that, reading the lateinit recyclerView throws.
     */
    private val adapter: BleStatusAdapter
        get() = recyclerView.adapter as BleStatusAdapter

    private lateinit var presenter: BleDebugStatus.Presenter
    private lateinit var recyclerView: RecyclerView
    private lateinit var syncRow: RowNavigationLayout


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blestatus)

        val connectionStateObservable = MyApplication.instance.bleModule.connectionModule.observeConnectionState()
        val reactiveLocationProvider = ReactiveLocationProvider(this)
        // The permission lambda checks ACCESS_FINE_LOCATION again each time it is called, so the
        // repository sees the current grant state rather than the state when the screen opened.
        val scanRepository = BleScanModuleRepository(connectionStateObservable, reactiveLocationProvider, {
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        })


        val database = SqlBriteDatabase.database
        // This is a second call to observeConnectionState, separate from the one handed to the
        // scan repository above.
        val connectionState = MyApplication.instance.bleModule.connectionModule.observeConnectionState()
        val recentDiscoveredDeviceObservable = MyApplication.instance.bleModule.recentDiscoveredDevicesModule.recentDiscoveredDevicesCache.recentDevicesObservable
        val scanPrecondition = ScanPreconditionImp(this)
        val scanIsPossible = scanRepository.observeScanCondition()
        val scanning = MyApplication.instance.bleModule.scanModule.isScanningObservable
        // The last sync map is passed as a lambda, so the repository reads the cache each time it
        // calls it instead of keeping a copy from construction time.
        val debugRepository = BleDebugStatusRepository(database, connectionState, { MyApplication.instance.bleModule.activitySyncModule.lastSyncCache.getLastSyncMap() }, recentDiscoveredDeviceObservable, scanPrecondition, scanIsPossible, scanning)
        presenter = BleDebugStatusPresenter(debugRepository, AndroidSchedulers.mainThread())

        recyclerView = findViewById<RecyclerView>(R.id.rv_blestatus_trackers).apply {
            layoutManager = LinearLayoutManager(this@BleStatusActivity)
            // The method reference binds the presenter assigned above, so the presenter must be
            // created before the adapter.
            adapter = BleStatusAdapter(onCommandClickedAction = presenter::onCommandsClicked)
        }

        findViewById<Toolbar>(R.id.tb_blestatus).setNavigationOnClickListener { finish() }

        syncRow = findViewById(R.id.rL_blestatus_scanstatus)
        syncRow.setRightImageClickListener { presenter.onScanRowIconClicked() }
        syncRow.setImageLeft(R.drawable.ic_scanner_white_24dp, R.color.BeltavioPrimary)
        // The subtitle starts empty until the first updateScanResult call supplies text.
        syncRow.setSubtitle("")
        // attachView comes last because the callbacks it may trigger use recyclerView, the adapter
        // and syncRow, which must already be initialised.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun openCommandsScreen(trackerData: BleDebugStatus.Repository.TrackerData) {
        startActivity(BleDebugCommandActivity::class.java) {
            // The tracker's trackerId is sent under the "tracker_name" extra key.
            putExtra("tracker_name", trackerData.trackerId)
        }
    }

    override fun showCannotScanDialog(noScanReasons: List<ScanPrecondition.NoScanReason>) {
        // Each reason's message goes on its own line; an empty list gives a dialog with an empty
        // message.
        val message = noScanReasons.joinToString("\n") { it.message }
        AlertDialog.Builder(this)
                .setTitle("Cannot Scan")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun showUpdates(trackerList: List<BleDebugStatus.Repository.TrackerData>) {
        adapter.trackerList = trackerList
    }

    override fun showWillNotScanDialog(noScanMap: Map<String, List<BleScanModuleRepository.ShouldScanResult.NoScanReason>>) {
        // Each entry becomes a heading line followed by its reason names. For example, {"T1": [A,
        // B]} gives "T1: Will Not Scan\nA\nB", and several entries are joined with newlines.
        val message = noScanMap
                .map { "${it.key}: Will Not Scan\n${it.value.joinToString("\n") { reason -> reason.name }}" }
                .joinToString("\n")

        AlertDialog.Builder(this)
                .setTitle("Will Not Scan")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun updateScanResult(scanStatus: BleDebugStatus.Repository.ScanStatus) {
        // The when has no else branch, so adding a new ScanStatus case fails to compile until it
        // is handled here. NotScanning and Scanning are matched as single instances, while the
        // other two are matched by type.
        val (text, isButtonVisible) = when (scanStatus) {
            BleDebugStatus.Repository.ScanStatus.NotScanning -> "Not Scanning" to false
            BleDebugStatus.Repository.ScanStatus.Scanning -> "Scanning..." to false
            is BleDebugStatus.Repository.ScanStatus.WillNotScan -> "Will not scan" to true
            is BleDebugStatus.Repository.ScanStatus.CannotScan -> "Cannot scan" to true
        }
        syncRow.setSubtitle(text)
        // The help icon appears only for WillNotScan and CannotScan, the states where tapping it
        // through onScanRowIconClicked has reasons to show.
        if (isButtonVisible) {
            syncRow.setImageRight(R.drawable.ic_help_white_24dp, R.color.BeltavioPrimary)
        } else {
            // The icon is hidden in the other states so it cannot be tapped while there is nothing
            // to explain.
            syncRow.hideRightImage()
        }
    }
}
