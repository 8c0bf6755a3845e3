/*
 * Samples ImuOKfQuaternion's orientation every 200 ms into AzimuthFusion values, resuming the
 * sensor object on subscribe and pausing it on dispose so it runs only while observed.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data.loader

import android.content.Context
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.AzimuthFusion
import com.beltavio.android.gps.features.karta.augmentedreality.kircher.ImuOKfQuaternion
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class ArFusionAzimuthLoader(context: Context) {

    private val orientation: ImuOKfQuaternion = ImuOKfQuaternion(context)

    fun getFusionAzimuthObservable(): Observable<AzimuthFusion> {
        return Observable.interval(200, TimeUnit.MILLISECONDS)
                .doOnSubscribe { orientation.onResume() }
                .doOnDispose { orientation.onPause() }
                .map {
                    val pitch = Math.toDegrees(orientation.orientation[1].toDouble())
                    val roll = Math.toDegrees(orientation.orientation[0].toDouble())

                    // Adding 360 before the remainder maps negative angles into 0..360: -90 gives
                    // 270, and 90 gives 450 % 360 = 90.
                    AzimuthFusion(pitch, ((roll + 360) % 360).toDouble())
                }
    }
}
