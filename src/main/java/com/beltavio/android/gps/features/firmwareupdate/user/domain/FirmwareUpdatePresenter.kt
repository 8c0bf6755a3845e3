package com.beltavio.android.gps.features.firmwareupdate.user.domain

import android.os.Build
import androidx.annotation.RequiresApi
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.data.Result
import com.beltavio.android.gps.features.ble.extension.mapResult
import com.beltavio.android.gps.features.ble.log.BleLog
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.ble.protocol.TrackerProtocol
import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue
import com.beltavio.android.gps.features.firmwareupdate.update.data.TrackerFirmware
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.Presenter.State
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.Presenter.State.*
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate.Repository.NoScanReason
import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import java.util.concurrent.TimeUnit

/**
 * Firmware Update presenter for initiating firmware update when the tracker is in scanner range in Live Beltavio and updating its firmware
 * if required and allowed by the tracker.
 *
 * @param trackerId                         The tracker ID of the tracker to update.
 * @param repository                        An implementation of [FirmwareUpdate.Repository].
 * @param uiScheduler                       A default UI thread [Scheduler].
 * @param requestConnection                 The function used to trigger a connection attempt to the tracker with the specified address.
 * @param observeConnectionState            The function used to observe the connection state of the tracker with the specified address.
 * @param getCurrentConnectionState         The function to get the current connection state to the tracker.
 * @param scanModule                        The isolated instance of the BleScanModule to use for scanning for the tracker which updates it's firmware.
 * @param isInitalUpdateForced              Used for determining if the firmware update should be forced, depending by the entry point reasoning.
 * @param connectionModule                  The [BleConnectionModule] used for the connection to the tracker.
 */

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class FirmwareUpdatePresenter(
    val trackerId: Long,
    private val repository: FirmwareUpdate.Repository,
    internal val uiScheduler: Scheduler,
    private val requestConnection: (String, BleConnectionPool.RequestReason) -> Single<TrackerProtocol>,
    internal val observeConnectionState: (String) -> Observable<BleCommunication.ConnectionStatus>,
    private val getCurrentConnectionState: (String) -> BleCommunication.ConnectionStatus,
    internal val scanModule: BleScanModule,
    private val isInitalUpdateForced: Boolean,
    internal val connectionModule: BleConnectionModule
) : FirmwareUpdate.Presenter {

    internal var renderer: FirmwareUpdate.Renderer? = null
    internal lateinit var trackerInfo: FirmwareUpdate.Repository.TrackerInfo

    internal val scanPercentage = StepPercentage(0, 10)
    internal val downloadingPercentages = StepPercentage(10, 20)
    /**
     * Flashing progress maps onto 20..60 of the overall bar.
     */
    internal val flashingPercentages = StepPercentage(20, 60)
    internal val processingPercentages = StepPercentage(60, 100)

    internal val analytics = FirmwareUpdateAnalytics

    internal val bleLog: BleLog = BleLog.server
    private var updateDisposable: Disposable = Disposables.disposed()
    private var bluetoothEnableDisposable: Disposable = Disposables.disposed()

    /**
     * State indicating which state of the view to render.
     */
    internal var state: State by StateObservable(if (isInitalUpdateForced) UPDATE_NOW_FORCED else UPDATE_NOW, this)

    fun setState(newState: State) {
        state = newState
    }

    /**
     * Scan condition checks are disabled while the firmware update is shown.
     */
    init {
        scanModule.isScanConditionCheckEnabled = false
    }


    /**
     * Tries to close the view and initiate closing of the module.
     */
    private fun closeView() {
        // This does nothing when no renderer is attached.
        renderer?.closeView()
    }

    /**
     * Downloads the firmware from the server for the tracker.
     *
     * @return the [Result] containing the [FirmwareStatus].
     */
    internal fun downloadFirmware(): Result<FirmwareStatus> = repository
        .getFirmwareUpdate(trackerInfo.remoteId)
        .map { response ->
            val firmware = response.firmware
            val version = response.version
            // A missing firmware or version is treated as no update, not as an error.
            if (firmware == null || version == null) {
                FirmwareStatus.NoUpdateRequired
            } else {
                FirmwareStatus.Available(
                    version = version,
                    firmware = TrackerFirmware.fromBase64String(trackerInfo.type, firmware)
                )
            }
        }
        .flatMap { status ->
            if (status is FirmwareStatus.Available) {
                // The server is told the update started only when firmware is available, and this
                // happens before connecting or flashing.
                repository
                    .notifyFirmwareUpdatedStarted(trackerInfo.remoteId, status.version)
                    .andThen(Single.just<FirmwareStatus>(status))
            } else {
                Single.just(status)
            }
        }
        .mapResult { it }
        .blockingGet()

    /**
     * Flashes the firmware on the tracker.
     *
     * @param firmware          The [TrackerFirmware] to flash.
     * @param bleApi            The [TrackerProtocol] to use for flashing the [firmware].
     * @param flashPercentage   The current flashing percentage range
     * @return the [Result] containing [FirmwareQueue.Stats] number of block written/sent by BLE.
     */
    internal fun flashFirmware(
        firmware: TrackerFirmware,
        bleApi: TrackerProtocol,
        flashPercentage: StepPercentage
    ): Result<FirmwareQueue.Stats> = Single
        .defer {
            bleApi
                .flashFirmwareObserved(firmware)
                .doOnNext { stats ->
                    val span = flashPercentage.to - flashPercentage.from
                    // Maps the written percentage into the flash range. For example, with 20..60
                    // and 25 % written, this gives 20 + 40 * 25 / 100 = 30.
                    showProgress(flashPercentage.from + (span * stats.progress / 100).toInt())
                }
                .lastElement()
                .switchIfEmpty(Single.error(IllegalStateException("Flash statistics not available")))
        }
        .mapResult { it }
        .blockingGet()

    /**
     * Generates a [Completable] that shows fake progress within the [percentages] range over the given [duration].
     *
     * @param percentages The [StepPercentage]
     * @param duration The duration of the progress
     * @param unit     The [TimeUnit] to interpret [duration]
     * @return The progress emitting [Completable].
     */
    internal fun generateProgressCompletable(percentages: StepPercentage, duration: Long, unit: TimeUnit): Completable {
        val span = percentages.to - percentages.from
        val durationMillis = unit.toMillis(duration)

        return Observable.interval(processingUpdateFrequency, TimeUnit.MILLISECONDS)
            // map to Elapsed
            .map { it * processingUpdateFrequency }
            .map(Long::toFloat)
            // map to actual progress
            .map { percentages.from + (it / durationMillis.toFloat()) * span.toFloat() }
            .takeUntil { it >= percentages.to }
            // map to Int
            .map(Float::roundToInt)
            .doOnNext { showProgress(it) }
            .ignoreElements()
    }

    /**
     * Triggers firmware processing state of the update.
     */
    private fun processFirmware(): Result<Unit> =
        Observable.interval(processingUpdateFrequency, TimeUnit.MILLISECONDS)
            // map to Elapsed
            .map { it * processingUpdateFrequency }
            // map to progress
            .map { processingPercentages.from + (it.toFloat() / processingDuration.toFloat()) * (processingPercentages.to - processingPercentages.from).toFloat() }
            // map to Int
            .map(Float::roundToInt)
            .takeUntil { it >= processingPercentages.to }
            .doOnNext { showProgress(it) }
            .ignoreElements()
            .mapResult { Unit }
            .blockingGet()

    /**
     * Waits for the tracker to disconnect for its reboot and returns the [Result] of it.
     */
    private fun rebootTracker(): Result<Unit> =
        observeConnectionState(trackerInfo.remoteId)
            .filter { it is BleCommunication.ConnectionStatus.Disconnected }
            .timeout(1, TimeUnit.MINUTES)
            .firstOrError()
            .doOnError { BleLog.server.updateFirmwareDebug("Reboot tracker do on error  $it") }
            .mapResult { Unit }
            .blockingGet()

    /**
     * Requests the connection to the tracker.
     */
    internal fun requestConnection(): Single<TrackerProtocol> {
        // retryWhen resubscribes 3 seconds after every error with no limit, so the connect step
        // blocks until a connection succeeds or updateDisposable is disposed.
        return requestConnection
            .invoke(trackerInfo.remoteId, BleConnectionPool.RequestReason.FIRMWARE_UPDATE)
            .retryWhen { errors -> errors.delay(3L, TimeUnit.SECONDS) }
    }

    /**
     * Triggers the Ui action on UI thread by default.
     *
     * @param onUiAction    The action to run on the UI thread.
     */
    internal fun runOnUi(onUiAction: () -> Unit) {
        uiScheduler.scheduleDirect(onUiAction)
    }

    /**
     * Shows the update progress as percentage to the user.
     */
    internal fun showProgress(progress: Int): Disposable = uiScheduler.scheduleDirect {
        // This is posted to the UI scheduler because progress arrives on io threads. The renderer
        // may already be detached when it runs.
        renderer?.showProgress(progress)
    }

    /**
     * Starts to wait for Bluetooth to be enabled.
     */
    private fun startWaitForBluetoothEnabled() {
        /**
         * Subscribe for adapter state changes with 10s timeout.
         */
        bluetoothEnableDisposable = repository
            .observeAdapterState()
            .timeout(10, TimeUnit.SECONDS)
            // Enabled
            .filter { it == BluetoothAdapterStateModule.State.ON }
            .subscribeOn(Schedulers.io())
            .firstOrError()
            .observeOn(uiScheduler)
            .subscribeBy(
                onSuccess = {
                    renderer?.hideProgressBar()
                    state = if (isInitalUpdateForced) UPDATE_NOW_FORCED else UPDATE_NOW
                },
                onError = {
                    renderer?.showFailedToEnableBluetoothDialog()
                }
            )
    }

    /**
     * Stops the wait for Bluetooth to be enabled.
     */
    private fun stopWaitForBluetoothEnabled() {
        bluetoothEnableDisposable.dispose()
    }

    /**
     * Triggers a scan for the [trackerInfo.remoteId] tracker.
     */
    private fun triggerScan() {
        // Checking if we can scan
        repository
            .getScanPreconditionFailures(trackerInfo.remoteId)
            .takeIf { it.isNotEmpty() }
            ?.also { failures ->
                val reason = NoScanReason.values().first { it in failures }
                renderer?.showScanErrorDialog(reason)
                return
            }

        // The condition check is disabled on every scan, not just in init, because detachRenderer
        // turns it back on.
        scanModule.isScanConditionCheckEnabled = false

        // Only scan while the tracker is not connected
        if (getCurrentConnectionState(trackerInfo.remoteId) is BleCommunication.ConnectionStatus.Disconnected) {
            // This scan runs only when the tracker is fully Disconnected.
            scanModule.triggerScan()
        }
    }

    /**
     * Starts update process of the firmware.
     */
    private fun updateFirmware() {
        // The whole update runs on an io thread and each step blocks with blockingGet, so steps
        // run strictly in order. State is only ever assigned inside runOnUi, so the delegate and
        // renderer are touched on the UI thread alone. Any failing step sets UPDATE_FAIL before
        // returning an error, and the subscriber only logs it.
        updateDisposable = Completable
            .defer {
                // 1. Download from remote
                runOnUi { state = DOWNLOADING }
                val firmwareStatus = when (val download = downloadFirmware()) {
                    is Result.Value -> {
                        bleLog.updateFirmwareDownloadSuccess()
                        download.value
                    }
                    is Result.Error -> {
                        bleLog.updateFirmwareDownloadError(download.error)
                        analytics.onDownloadFailed(download.error)
                        runOnUi { state = UPDATE_FAIL }
                        return@defer Completable.error(download.error)
                    }
                }
                val status = when (firmwareStatus) {
                    is FirmwareStatus.Available -> firmwareStatus
                    FirmwareStatus.NoUpdateRequired -> {
                        runOnUi { renderer?.showNoUpdateRequiredDialog() }
                        // Completes without changing state, so state stays DOWNLOADING and
                        // attemptToCloseView will not close. The no-update dialog's OK button
                        // closes the view directly.
                        return@defer Completable.complete()
                    }
                }

                // 2. Connect
                runOnUi { state = SCANNING }
                // This is only logged. Connecting goes ahead whatever the current state is.
                bleLog.updateFirmwareDebug("Current connection state: ${getCurrentConnectionState(trackerInfo.remoteId)}")
                // requestConnection retries forever, so in practice this yields Success or blocks
                // until disposal.
                val protocol = when (val connection = requestConnection().mapResult { it }.blockingGet()) {
                    is Result.Value -> {
                        bleLog.updateFirmwareConnectSuccess()
                        analytics.onConnectSuccessful()
                        connection.value
                    }
                    is Result.Error -> {
                        bleLog.updateFirmwareConnectError(connection.error)
                        analytics.onConnectFailed(connectionLevel = BleConnectionPool.ConnectionLevel.DISCONNECTED)
                        runOnUi { state = UPDATE_FAIL }
                        return@defer Completable.error(connection.error)
                    }
                }

                // 3. Flash firmware
                runOnUi {
                    // The version and the FLASHING state are posted together so the renderer has
                    // the version when flashing is shown.
                    renderer?.firmwareVersion = status.version
                    state = FLASHING
                }
                val flash = flashFirmware(status.firmware, protocol, flashingPercentages)
                if (flash is Result.Error) {
                    bleLog.updateFirmwareFlashError()
                    analytics.onFlashFailed()
                    runOnUi { state = UPDATE_FAIL }
                    return@defer Completable.error(flash.error)
                }
                bleLog.updateFirmwareFlashSuccess()
                analytics.onFlashSuccessful(versionUpdatedTo = status.version)

                // 4. Process firmware
                runOnUi { state = PROCESSING }
                val processing = processFirmware()
                if (processing is Result.Error) {
                    runOnUi { state = UPDATE_FAIL }
                    return@defer Completable.error(processing.error)
                }
                bleLog.updateFirmwareProcessingFirmwareSuccess()

                // 5. Reboot tracker
                runOnUi { state = REBOOTING }
                val reboot = rebootTracker()
                if (reboot is Result.Error) {
                    runOnUi { state = UPDATE_FAIL }
                    return@defer Completable.error(reboot.error)
                }
                bleLog.updateFirmwareDebug("Reboot confirmed")

                runOnUi { state = UPDATE_SUCCESS }
                Completable.complete()
            }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    BleLog.server.updateFirmwareDebug(throwable.toString())
                }
            )
    }

    // region PUBLIC API
    override fun attachRenderer(renderer: FirmwareUpdate.Renderer) {
        this.renderer = renderer
        // trackerInfo is lateinit and set only here. If the repository has no info, the view is
        // closed and any later use of trackerInfo throws UninitializedPropertyAccessException.
        val info = repository.getTrackerInfo(trackerId)
        if (info != null) {
            this.trackerInfo = info
            state = if (isInitalUpdateForced) UPDATE_NOW_FORCED else UPDATE_NOW
        } else {
            closeView()
        }
    }

    override fun attemptToCloseView() {
        // UPDATE_NOW_FORCED blocks closing alongside the in-progress states, so a forced update
        // can only be left through the other close paths.
        when (state) {
            FLASHING,
            DOWNLOADING,
            PROCESSING,
            UPDATE_NOW_FORCED,
            REBOOTING -> {
                // The view can't be closed in those states
            }
            UPDATE_SUCCESS,
            ENABLE_BLUETOOTH,
            UPDATE_FAIL,
            UPDATE_NOW,
            SCANNING,
            TRACKER_NOT_FOUND -> {
                closeView()
            }
        }
    }

    override fun detachRenderer() {
        renderer = null
        // Disposing interrupts whichever blocking step is running on the io thread. Steps already
        // posted with runOnUi may still run, so renderer access stays null-safe.
        updateDisposable.dispose()
        // This re-enables the scan condition checks that init and triggerScan disable.
        scanModule.isScanConditionCheckEnabled = true
        scanModule.isScanEnabled = true
    }

    override fun onBluetoothErrorDialogCancelClicked() {
        closeView()
    }

    override fun onBluetoothErrorDialogOkClicked() {
        state = ENABLE_BLUETOOTH
        renderer?.showProgressBar()

        // When enableBluetooth returns false, the failure dialog is shown at once and no wait is
        // started.
        if (repository.enableBluetooth()) {
            startWaitForBluetoothEnabled()
        } else {
            renderer?.showFailedToEnableBluetoothDialog()
        }
    }

    override fun onCloseClicked() {
        // This closes the view in any state, unlike the navigation icon, which goes through
        // attemptToCloseView.
        renderer?.closeView()
    }

    override fun onFailedToEnableBluetoothDialogOkClicked() {
        closeView()
    }

    override fun onGpsErrorDialogCancelClicked() {
        closeView()
    }

    override fun onGpsErrorDialogOkClicked() {
        renderer?.openLocationSettings()
    }

    override fun onLowBatteryWarningDialogOkClicked() {
        renderer?.closeView()
    }

    override fun onNavigationIconClicked() {
        attemptToCloseView()
    }

    override fun onNoUpdateRequiredDialogOkClicked() {
        closeView()
    }

    override fun onScanErrorDialogOkClicked(scanError: NoScanReason) {
        // Every scan error reason closes the view.
        return when (scanError) {
            NoScanReason.BLE_MISSING,
            NoScanReason.UNSUPPORTED_VERSION,
            NoScanReason.NO_LOGIN,
            NoScanReason.BLUETOOTH_OFF,
            NoScanReason.NO_PERMISSION,
            NoScanReason.GPS_OFF,
            NoScanReason.LIVE_BELTAVIO_ACTIVE,
            NoScanReason.GPS_BATTERY_SAVING_MODE,
            NoScanReason.LOCATION_MANAGER_MISSING -> {
                closeView()
            }
        }
    }

    override fun onTryAgainClicked() {
        state = if (isInitalUpdateForced) UPDATE_NOW_FORCED else UPDATE_NOW
        triggerScan()
    }

    override fun onUpdateLaterClicked() {
        renderer?.closeView()
    }

    override fun onUpdateNowClicked() {
        updateFirmware()
    }

    override fun onUpdateNowDuringSearchClicked() {
        renderer?.showTrackerNotCloseDialog()
    }

    override fun onUpdateSuccessDoneClicked() {
        renderer?.closeView()
    }

    override fun pause() {
        when (state) {
            ENABLE_BLUETOOTH -> {
                // The adapter wait is dropped on pause, and resume starts a new one with a fresh
                // 10 s timeout.
                stopWaitForBluetoothEnabled()
            }
            UPDATE_NOW, UPDATE_NOW_FORCED, SCANNING, TRACKER_NOT_FOUND -> {
                // We do nothing here
            }
            DOWNLOADING, FLASHING, PROCESSING, UPDATE_SUCCESS, REBOOTING, UPDATE_FAIL -> {
                // For those states no need for any action
            }
        }
    }

    override fun resume() {
        when (state) {
            UPDATE_NOW, UPDATE_NOW_FORCED, SCANNING -> {
                // Re-runs the precondition checks and the scan every time the screen comes back in
                // a pre-update state.
                triggerScan()
            }
            ENABLE_BLUETOOTH -> {
                startWaitForBluetoothEnabled()
            }
            DOWNLOADING, FLASHING, PROCESSING, UPDATE_SUCCESS, REBOOTING, UPDATE_FAIL, TRACKER_NOT_FOUND -> {
                // For those states no need for any action
            }
        }
    }
    // endregion PUBLIC API

    /**
     * Helper class for calculating percentages on a sub set of percentages
     */
    class StepPercentage(val from: Int, val to: Int)

    sealed class FirmwareStatus {
        class Available(val version: String, val firmware: TrackerFirmware) : FirmwareStatus()
        object NoUpdateRequired : FirmwareStatus()
    }

    companion object {
        const val MIN_BATTERY_LEVEL = 5
        val processingDuration = TimeUnit.SECONDS.toMillis(10)
        /**
         * The value is 500 ms, and toMillis on milliseconds leaves it unchanged.
         */
        val processingUpdateFrequency = TimeUnit.MILLISECONDS.toMillis(500)
    }
}
