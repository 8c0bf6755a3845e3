/*
 * Maps an error from a BLE connection pool request to a flowable, keeping only the in-use case as
 * a normal item.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import io.reactivex.Flowable
import io.reactivex.functions.Function

object RequestConnectionErrorMapper : Function<Throwable,
    Flowable<BleConnectionPool.ConnectionPoolException.InUse>> {
    override fun apply(t: Throwable): Flowable<BleConnectionPool.ConnectionPoolException.InUse> {
        // In RequestConnectionRetry's handler, an emitted in-use item allows another attempt,
        // while re-raising not-connected or any other error stops retrying.
        return when (t) {
            is BleConnectionPool.ConnectionPoolException.InUse -> Flowable.just(t)
            is BleConnectionPool.ConnectionPoolException.NotConnected -> Flowable.error(t)
            else -> {
                Flowable.error(t)
            }
        }
    }
}
