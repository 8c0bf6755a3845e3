/*
 * Persists the Bluetooth MAC address of scanned trackers that belong to the user or are shared
 * with them. Trackers pushed through accept are paired with the latest owner map from the
 * repository and kept only for ME or SHARED owners. Each is then checked on the io scheduler
 * against the stored address, and only trackers with no stored address are saved. start and stop
 * bracket the one subscription, and scans reach the relay's pipeline only while it is subscribed.
 */
package com.beltavio.android.gps.features.ble.module.macstore

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleAcceptTracker
import com.beltavio.android.gps.features.ble.module.BleLifecycle
import com.beltavio.android.gps.features.ble.scanner.BleDevicesScanner
import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import obfuscated.logError

class MacStoreModule(
    val repository: MacStoreRepository
) : BleLifecycle, BleAcceptTracker {

    /**
     * Starts disposed, so calling stop before start does nothing.
     */
    private var disposable: Disposable = Disposables.disposed()

    private val devicesRelay: PublishRelay<BleDevicesScanner.ScannedTracker> =
        PublishRelay.create()

    /**
     * A PublishRelay keeps no values, so scans accepted before start or after stop are lost.
     */
    override fun accept(tracker: BleDevicesScanner.ScannedTracker) {
        devicesRelay.accept(tracker)
    }

    override fun reset() {
        super.reset()
    }

    override fun start() {
        // withLatestFrom drops any tracker emitted before the owner stream has produced its first
        // map.
        disposable = devicesRelay.withLatestFrom(repository.observeTrackerOwner())
            .flatMap { (tracker, owners) ->
                val owner = owners[tracker.name]
                when (owner) {
                    TrackerOwner.ME, TrackerOwner.SHARED -> RxCompat.toObservable(tracker)
                    TrackerOwner.UNKNOWN -> Observable.empty()
                    else -> Observable.empty()
                }
            }
            .observeOn(Schedulers.io())
            .filter { repository.isMacAddressStored(it.name).not() }
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onError = { logError("Error during mac storing: ", it, SLog.Companion) },
                onNext = { repository.saveMacAddress(it.name, it.address) },
            )
    }

    override fun stop() {
        disposable.dispose()
    }

}
