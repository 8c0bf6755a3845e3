/*
 * Builds the Bluetooth LE feature from its parts and drives those parts from the app's foreground,
 * background and reset callbacks. `create` makes one connection module the hub. The scan, activity
 * sync, command, connected-location upload and keep-alive modules reach it through lambdas that
 * call `requestConnection` with their own `RequestReason`, and several of them also observe its
 * connection state. `BleModule` keeps the parts in one list and dispatches to them by interface:
 * `BleLifecycle` for start, stop and reset, `BleAcceptTracker` for each tracker the scan emits,
 * and `BluetoothAdapterStateChange` for adapter state. The two foreground subscriptions live in a
 * `CompositeDisposable` that is cleared when the app goes to the background.
 */
package com.beltavio.android.gps.features.ble.module

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.sync.upload.SyncUploads
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.activitysync.ActivitySyncImpl
import com.beltavio.android.gps.features.ble.activitysync.ActivitySyncRepository
import com.beltavio.android.gps.features.ble.activitysync.preconditions.SyncPreconditionImp
import com.beltavio.android.gps.features.ble.cache.FirmwareVersionsCache
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import com.beltavio.android.gps.features.ble.config.BleConfig
import com.beltavio.android.gps.features.ble.config.BleConfigManager
import com.beltavio.android.gps.features.ble.event.BleEvents
import com.beltavio.android.gps.features.ble.module.activitysync.ActivitySyncModule
import com.beltavio.android.gps.features.ble.module.activitysync.ActivitySyncModuleImpl
import com.beltavio.android.gps.features.ble.module.activitysync.ActivitySyncModuleRepository
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModuleImpl
import com.beltavio.android.gps.features.ble.module.command.BleCommandModule
import com.beltavio.android.gps.features.ble.module.command.BleCommandModuleImpl
import com.beltavio.android.gps.features.ble.module.command.BleCommandRepository
import com.beltavio.android.gps.features.ble.module.connectedlocationupload.ConnectedLocationUploader
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModuleImpl
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.ble.module.keepalive.KeepAliveModule
import com.beltavio.android.gps.features.ble.module.locationupload.LocationUploadModule
import com.beltavio.android.gps.features.ble.module.macstore.MacStoreModule
import com.beltavio.android.gps.features.ble.module.macstore.MacStoreRepository
import com.beltavio.android.gps.features.ble.module.recentdevices.RecentDiscoveredBleDevicesModule
import com.beltavio.android.gps.features.ble.module.recentdevices.RecentDiscoveredBleDevicesModuleImpl
import com.beltavio.android.gps.features.ble.module.scan.BleScanModule
import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleImpl
import com.beltavio.android.gps.features.ble.module.scan.BleScanModuleRepository
import com.beltavio.android.gps.features.ble.stats.BleStatsRepository
import com.beltavio.android.gps.utils.GpsRemoteConfig
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.service.AnalyticsServiceKt
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

/**
 * `locationUploadModule` and `keepAliveModule` are plain parameters, not properties, so they are
 * reachable only through `modules`. `events` and `bluetoothAdapterStateModule` are not in that
 * list, so none of the lifecycle or dispatch calls reach them.
 */
class BleModule(
    val scanModule: BleScanModule,
    val recentDiscoveredDevicesModule: RecentDiscoveredBleDevicesModule,
    locationUploadModule: LocationUploadModule,
    val activitySyncModule: ActivitySyncModule,
    val commandModule: BleCommandModule,
    val connectionModule: BleConnectionModule,
    val connectedLocationUploadModule: ConnectedLocationUploader,
    val macStoreModule: MacStoreModule,
    val events: BleEvents,
    val bluetoothAdapterStateModule: BluetoothAdapterStateModule,
    keepAliveModule: KeepAliveModule,
) : AppDecorator() {
    /**
     * List order sets the order of start, stop and reset calls and of tracker and adapter-state
     * delivery, because `filterIsInstance` keeps order. An entry that implements none of the three
     * interfaces is stored here but never called.
     */
    private val modules = listOf(
        recentDiscoveredDevicesModule,
        activitySyncModule,
        commandModule,
        connectionModule,
        locationUploadModule,
        scanModule,
        connectedLocationUploadModule,
        macStoreModule,
        keepAliveModule,
    )

    /**
     * `clear()` disposes the current subscriptions but leaves the composite usable, unlike
     * `dispose()`, so the next `onForeground` can add to the same instance.
     */
    private var disposables = CompositeDisposable()

    /**
     * Modules are stopped before the scan and adapter subscriptions are disposed, so a tracker or
     * state emitted during stopping can still reach a module that has already stopped.
     */
    override fun onBackground() {
        modules.filterIsInstance<BleLifecycle>()
            .forEach(BleLifecycle::stop)
        disposables.clear()
    }

    /**
     * Modules are started before subscribing, so they are running when the first tracker or
     * adapter state arrives. Each call adds two subscriptions, so this expects `onBackground` to
     * run between foreground calls.
     */
    override fun onForeground() {
        modules.filterIsInstance<BleLifecycle>()
            .forEach(BleLifecycle::start)

        // Each tracker from the scan goes to every `BleAcceptTracker` in list order. There is no
        // `observeOn`, so `accept` runs on whichever thread emits. An error ends this subscription
        // and is only logged; scanning results stop flowing until the next `onForeground`
        // subscribes again.
        disposables += scanModule.observeDevices()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable -> SLog.i("Error during scan: $throwable") },
                onNext = { tracker ->
                    modules.filterIsInstance<BleAcceptTracker>()
                        .forEach { acceptTracker -> acceptTracker.accept(tracker) }
                },
            )

        // Same fan-out for adapter state: every `BluetoothAdapterStateChange` module gets each
        // state in list order. An error is logged and ends the stream until the next foreground.
        disposables += bluetoothAdapterStateModule.observeAdapterStatus()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { throwable ->
                    SLog.i("Error during bluetooth adapter state observing: $throwable")
                },
                onNext = { state ->
                    modules.filterIsInstance<BluetoothAdapterStateChange>()
                        .forEach { changeListener -> changeListener.onBluetoothAdapterStateChanged(state) }
                }
            )
    }

    /**
     * Only forwards `reset` to the lifecycle modules. It neither stops them nor touches
     * `disposables`.
     */
    override fun onReset() {
        modules.filterIsInstance<BleLifecycle>()
            .forEach(BleLifecycle::reset)
    }

    companion object {
        /**
         * Wires the graph by hand, and order matters: anything that takes a value must be built
         * after it. `config` goes only to the scan module, and `getPhoneInfo` goes only to
         * keep-alive. The other settings come from `BleConfigManager`.
         */
        fun create(
            context: Context,
            config: BleConfig,
            getPhoneInfo: () -> DeviceName.DeviceInfo?,
            gpsRemoteConfig: GpsRemoteConfig,
        ): BleModule {

            // One database handle is shared by `bleRepository`, the activity sync repositories,
            // the upload sync and the MAC store.
            val database = SqlBriteDatabase.database
            val services = BeltavioRetrofit.getInstance()

            // Events
            val events = BleEvents()
            // Upload settings used by `LocationUploadModule`. `ConnectedLocationUploader` later
            // reads `BleConfigManager.uploadConfig` again rather than reusing this value.
            val bleConfig = BleConfigManager.uploadConfig

            val locationUploadModule =
                LocationUploadModule(context, bleConfig)
            val statsRepository = BleStatsRepository()
            // Shared by the connection module, the recent-devices module and the MAC store
            // repository.
            val bleRepository = BleRepository(database)

            // Built first because the modules after it take its `requestConnection`,
            // `observeConnectionState`, `connectionStatus` and `dropConnection`.
            val bleConnectionModule: BleConnectionModuleImpl = run {
                BleConnectionModuleImpl(
                    context,
                    bleRepository,
                    events.connect,
                    statsRepository,
                )
            }

            val scanModule: BleScanModuleImpl = run {

                // The permission check is a lambda, so fine-location permission is read each time
                // the repository calls it. A grant made after startup is therefore seen without
                // rebuilding.
                val scanModuleRepository = BleScanModuleRepository(
                    bleConnectionModule.observeConnectionState(),
                    reactiveLocation = ReactiveLocationProvider(context),
                    { ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED }
                )

                BleScanModuleImpl(
                    context,
                    config,
                    events.scan,
                    scanModuleRepository,
                )
            }

            val recentDevices: RecentDiscoveredBleDevicesModule =
                RecentDiscoveredBleDevicesModuleImpl(bleRepository)

            // Shared by the activity sync, command and keep-alive modules
            val lastSyncCache = LastSyncCache(context)
            // The same firmware cache instance goes to activity sync, commands and keep-alive, so
            // a version stored by one is visible to the others.
            val firmwareVersionsCache = FirmwareVersionsCache(context)
            val syncConfig = BleConfigManager.syncConfig
            val trackerDbService = LocatorDatabaseService.getInstance().tracker

            // Activity sync asks for connections tagged `ACTIVITY_SYNC`. The same `lastSyncCache`,
            // `syncConfig` and `events.activity` are given both to this module and to the inner
            // `ActivitySyncImpl`. The module repository reads `connectionStatus` through a lambda,
            // so each call sees the current value.
            val activitySyncModule = run {
                ActivitySyncModuleImpl(
                    { trackerId ->
                        bleConnectionModule.requestConnection(
                            trackerId,
                            BleConnectionPool.RequestReason.ACTIVITY_SYNC,
                        )
                    },
                    bleConnectionModule.observeConnectionState(),
                    ActivitySyncImpl(
                        lastSyncCache = lastSyncCache,
                        repository =
                        ActivitySyncRepository(
                            database,
                            MyApplication.instance.sync::startSync,
                            SyncUploads(
                                database,
                                services.genericApi,
                                services.writeGenericApi,
                                emptyList(),
                            ).sync()
                                .ignoreElements(),
                        ),
                        events.activity,
                        syncConfig,
                        SyncPreconditionImp(),
                        statsRepository,
                        firmwareVersionsCache,
                        gpsRemoteConfig
                    ),
                    ActivitySyncModuleRepository(
                        database,
                        { bleConnectionModule.connectionStatus }
                    ),
                    lastSyncCache,
                    syncConfig,
                    events.activity
                )
            }

            // Commands request connections tagged `BLE_COMMAND` and look trackers up through the
            // tracker database service.
            val commandModule = run {
                BleCommandModuleImpl(
                    { trackerId: String ->
                        bleConnectionModule.requestConnection(
                            trackerId,
                            BleConnectionPool.RequestReason.BLE_COMMAND
                        )
                    },
                    events.command,
                    BleCommandRepository(trackerDbService),
                    statsRepository,
                    firmwareVersionsCache,
                )
            }

            // Each location passes to `locationUploadModule::accept`, so connected-device uploads
            // go through the same upload module. The trailing lambda requests connections tagged
            // `CONNECTED_DEVICES_LOCATION_UPLOAD`.
            val connectedDevicesLocationUploadModule = ConnectedLocationUploader(
                locationUploadModule::accept,
                bleConnectionModule.observeConnectionState(),
                BleConfigManager.uploadConfig,
            ) { trackerId ->
                bleConnectionModule.requestConnection(
                    trackerId,
                    BleConnectionPool.RequestReason.CONNECTED_DEVICES_LOCATION_UPLOAD
                )
            }

            // Joins the BLE repository, the database and the tracker service so stored addresses
            // can be matched to trackers.
            val macStoreModule = MacStoreModule(
                MacStoreRepository(
                    bleRepository,
                    SqlBriteDatabase.database,
                    trackerDbService
                )
            )

            // The adapter-state and keep-alive modules are built inline here. Keep-alive gets
            // `dropConnection`, so it can disconnect a tracker as well as request a `KEEP_ALIVE`
            // connection.
            return BleModule(
                scanModule = scanModule,
                recentDiscoveredDevicesModule = recentDevices,
                locationUploadModule = locationUploadModule,
                activitySyncModule = activitySyncModule,
                commandModule = commandModule,
                connectionModule = bleConnectionModule,
                connectedLocationUploadModule = connectedDevicesLocationUploadModule,
                macStoreModule = macStoreModule,
                events = events,
                bluetoothAdapterStateModule = BluetoothAdapterStateModuleImpl(context),
                keepAliveModule = KeepAliveModule(
                    context,
                    requestConnection = { trackerId ->
                        bleConnectionModule.requestConnection(
                            trackerId,
                            BleConnectionPool.RequestReason.KEEP_ALIVE
                        )
                    },
                    getConnectionStatus = bleConnectionModule::connectionStatus,
                    AnalyticsServiceKt(),
                    getPhoneInfo = getPhoneInfo,
                    firmwareVersionsCache = firmwareVersionsCache,
                    disconnectTracker = bleConnectionModule::dropConnection,
                    events.keepAlive,
                )
            )
        }
    }
}
