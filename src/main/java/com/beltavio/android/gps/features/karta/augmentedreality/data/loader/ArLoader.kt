/*
 * Builds the AR marker map by joining the latest location, orientation sample, POI list and BLE
 * connection states. For each POI it computes the distance and screen position, then groups
 * markers that land on the same screen position. resume() calls noCacheOnResumeAction and then
 * subscribes, passing each map to arMarkerAction. pause() disposes that subscription, which also
 * stops the orientation sampling.
 */
package com.beltavio.android.gps.features.karta.augmentedreality.data.loader

import android.content.Context
import android.location.Location
import com.beltavio.android.commons.data.loader.DataLoaderBase
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus
import com.beltavio.android.gps.features.ble.communication.BleCommunication.ConnectionStatus.Connected
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArCalculator
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.AzimuthFusion
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.Marker
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.Poi
import com.beltavio.android.gps.features.karta.augmentedreality.data.ArData.ScreenPosition
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ArLoader(context: Context,
               private val arMarkerAction: (Map<ScreenPosition, List<Marker>>) -> Unit,
               screenWidth: Int,
               screenHeight: Int,
               horizontalCameraAngle: Double,
               private val noCacheOnResumeAction: () -> Unit) : DataLoaderBase {

    private val azimuthFusionLoader = ArFusionAzimuthLoader(context)
    private val poiLoader = ArPoiLoader()
    private val locationLoader = ArLocationLoader(context)

    private val arCalculator = ArCalculator(screenWidth, screenHeight, horizontalCameraAngle)

    /**
     * Set by resume() and disposed by pause(); disposing it tears down all four upstream sources.
     */
    private var subscription: Disposable? = null

    /**
     * The pipeline subscribes on the io scheduler and delivers on the main thread, so
     * arMarkerAction runs on the main thread.
     */
    private fun getArMarkerObservable(): Observable<Map<ScreenPosition, List<Marker>>> {
        // combineLatest emits nothing until every source has produced a value, then recomputes the
        // whole list on each new value from any of them.
        return Observable
                .combineLatest(locationLoader.getLocationObservable(),
                        azimuthFusionLoader.getFusionAzimuthObservable(),
                        poiLoader.getPoiObservable(),
                        MyApplication.instance.bleModule.connectionModule.observeConnectionState(),
                        Function4 { location: Location, fusionAzimuth: AzimuthFusion, poiList: List<Poi>, connections: Map<String, ConnectionStatus> ->
                            return@Function4 poiList.map { poi ->
                                val distance = location.distanceTo(poi.location)

                                // A tracker missing from the connection map counts as not
                                // connected, and its null status is still passed to Marker.
                                val isConnected = connections[poi.trackerRemoteId] is Connected

                                return@map Marker(poi, arCalculator.calculatePosition(fusionAzimuth, location, poi.location, distance, isConnected), distance, connections[poi.trackerRemoteId])
                            }.groupBy { it.position.screenPosition }
                        })
                // only emit the latest marker map of each 200 ms window
                .buffer(200, TimeUnit.MILLISECONDS)
                .flatMap { if (it.isNotEmpty()) Observable.just(it.last()) else Observable.empty() }

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    override fun pause() {
        subscription?.dispose()
    }

    override fun resume() {
        noCacheOnResumeAction.invoke()
        subscription = getArMarkerObservable().subscribe({
            arMarkerAction.invoke(it)
        }, {
            // An error ends the stream and is only logged, so markers stop updating until the next
            // resume().
            SLog.e("error during subscription ${it.message}")
        })
    }
}
