package com.beltavio.android.gps.features.karta.common

import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.features.karta.augmentedreality.kircher.ImuOKfQuaternion
import io.reactivex.Flowable
import obfuscated.BearingErrorLogger
import java.util.concurrent.TimeUnit

/**
 * The phone's compass bearing in degrees, 0..360 clockwise from magnetic north, sampled every
 * 200 ms. Each subscriber gets its own sensors, running while it is subscribed.
 */
object BearingFlowable {

    @JvmStatic
    fun createObservable(): Flowable<Float> = Flowable.defer {
        val orientation = ImuOKfQuaternion(LibApp.getContext())
        Flowable.interval(200, TimeUnit.MILLISECONDS)
            .doOnSubscribe { orientation.onResume() }
            .doOnCancel { orientation.onPause() }
            .map { ((Math.toDegrees(orientation.orientation[0].toDouble()) + 360) % 360).toFloat() }
            .doOnError(BearingErrorLogger.INSTANCE)
    }
}
