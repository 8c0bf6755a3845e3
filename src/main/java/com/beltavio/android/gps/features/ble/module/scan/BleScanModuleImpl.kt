/*
 * Runs the BLE scanner only while scanning is enabled and either the repository's scan condition
 * allows it or the condition check is switched off, and forwards every scanned tracker to
 * observeDevices subscribers. start combines the enable flag, the condition stream, a trigger
 * relay and the condition-check flag, and each new combination switches to a fresh scanner
 * subscription or to an empty stream. The property setters push into behavior relays, so changes
 * made after start re-evaluate the scan. No devices flow until start runs, and stop disposes that
 * subscription.
 */
package com.beltavio.android.gps.features.ble.module.scan

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.config.BleConfig
import com.beltavio.android.gps.features.ble.event.BleEvent
import com.beltavio.android.gps.features.ble.event.type.BleScanEvent
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScannerImpl
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.Observables
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class BleScanModuleImpl(
    context: Context,
    config: BleConfig,
    val eventPublisher: BleEvent.Scan,
    val repository: BleScanModuleRepository
) : BleScanModule, BleLifecycle {

    companion object {
        const val DEFAULT_IS_SCAN_ENABLED = true
        const val DEFAULT_IS_SCAN_CONDITION_ENABLED = true
    }

    private val isScanEnabledRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(DEFAULT_IS_SCAN_ENABLED)
    private val isScanConditionEnabledRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(
        DEFAULT_IS_SCAN_CONDITION_ENABLED
    )

    /**
     * The relay receives every assignment, but start reads it through distinctUntilChanged, so
     * setting the same value again does not restart scanning.
     */
    override var isScanEnabled: Boolean by Delegates.observable(DEFAULT_IS_SCAN_ENABLED) { _, _, newValue ->
        isScanEnabledRelay.accept(newValue)
    }

    /**
     * This relay is combined without distinctUntilChanged, so even assigning the current value
     * emits a new combination and restarts the scanner subscription.
     */
    override var isScanConditionCheckEnabled: Boolean = DEFAULT_IS_SCAN_CONDITION_ENABLED
        set(newValue) {
            field = newValue
            isScanConditionEnabledRelay.accept(newValue)
        }

    private val scanner =
        BleDevicesScannerImpl(
            context,
            config.scanTime,
            config.scanInterval,
            TimeUnit.MILLISECONDS,
            eventPublisher
        )
    /**
     * The default lets combineLatest start without a trigger; each later emission yields a new
     * combination, which switchMap turns into a fresh scanner subscription.
     */
    private val triggerScanRelay: BehaviorRelay<Unit> = BehaviorRelay.createDefault(Unit)

    override val isScanningObservable: Observable<Boolean> = scanner.isScanningObservable

    /**
     * Starts as an already disposed handle, so stop before start disposes nothing.
     */
    private var scanDisposable: Disposable = Disposables.disposed()

    /**
     * A publish relay does not replay, so subscribers get only trackers scanned after they
     * subscribe.
     */
    private val scannedDevicesRelay = PublishRelay.create<BleDevicesScanner.ScannedTracker>()

    override fun observeDevices(): Observable<BleDevicesScanner.ScannedTracker> {
        return scannedDevicesRelay
    }

    override fun start() {
        val isScanEnabledObservable = isScanEnabledRelay.distinctUntilChanged()
        val shouldScanConditionObservable: Observable<Boolean> = repository
            .observeScanCondition()
            .distinctUntilChanged()
            .doOnNext {
                // After distinctUntilChanged, the DoNotScan event fires once per change to a
                // non-scanning condition, not on every repeat.
                if (!it.shouldScan) {
                    eventPublisher.send(
                        BleScanEvent.DoNotScan(it.noScanReasonsMap)
                    )
                }
            }
            .map { it.shouldScan }

        // Nothing is emitted until all four sources have a value; the three relays have defaults,
        // so the first scan waits on the repository.
        val scanObservable = Observables.combineLatest(
            isScanEnabledObservable,
            shouldScanConditionObservable,
            triggerScanRelay,
            isScanConditionEnabledRelay
        ) { shouldScan, scanCondition, trigger, useShouldScanCondition ->
            Triple(shouldScan, scanCondition, useShouldScanCondition)
        }.switchMap { (shouldScan, scanCondition, useShouldScanCondition) ->
            if (shouldScan && (scanCondition || !useShouldScanCondition)) {
                // With scanning enabled, the condition false and the check disabled, the test
                // reduces to true && (false || true), so the scan runs anyway.
                scanner.observeDevices()
            } else {
                // switchMap has already disposed the previous scanner subscription, so scanning
                // halts until a new combination allows it.
                Observable.empty<BleDevicesScanner.ScannedTracker>()
            }
        }.doOnError {
                SLog.i("error during scan: $it")
            }
            .retry() // resubscribe after an error so scanning keeps going
        // The handle is kept so stop can dispose the whole chain, including the scanner
        // subscription.
        scanDisposable = scanObservable.subscribe {
            scannedDevicesRelay.accept(it)
        }
    }

    override fun stop() {
        // The relays keep their values, so a later start rebuilds the chain from the current
        // flags.
        scanDisposable.dispose()
    }

    override fun triggerScan() {
        triggerScanRelay.accept(Unit)
    }
}
