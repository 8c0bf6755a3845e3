package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Timed
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * Retries at most five times, two seconds apart, as long as the pool reports the connection as in use.
 */
object RequestConnectionRetry : Function<Flowable<Throwable>, Publisher<*>> {

    override fun apply(errorFlowable: Flowable<Throwable>):
            Flowable<Timed<BleConnectionPool.ConnectionPoolException.InUse>> {
        // Errors beyond the fifth are dropped and the stream completes. The delay runs before the
        // mapper, so a NotConnected error also waits two seconds before failing.
        return errorFlowable
            .take(5)
            .delay(2, TimeUnit.SECONDS)
            .flatMap(RequestConnectionErrorMapper)
            .timeInterval()
    }
}
