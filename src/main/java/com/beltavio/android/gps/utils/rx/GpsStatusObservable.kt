/*
 * Emits whether the GPS location provider is enabled: the current value first, then a fresh
 * reading on every providers-changed broadcast. Each subscriber gets its own relay and receiver.
 * The receiver is registered when the relay is subscribed and unregistered when that subscription
 * is disposed.
 */
package com.beltavio.android.gps.utils.rx

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.rxkotlin.subscribeBy

class GpsStatusObservable(val context: Context) : Observable<Boolean>() {

    fun isGpsEnabled(): Boolean {
        val mLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override fun subscribeActual(observer: Observer<in Boolean>) {
        // Seeding the relay with the current state gives each subscriber a value at once, before
        // any broadcast arrives.
        val gpsStateRelay = BehaviorRelay.createDefault(isGpsEnabled())
        val gpsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                gpsStateRelay.accept(isGpsEnabled())
            }
        }
        gpsStateRelay.doOnSubscribe { disposable ->
            context.registerReceiver(gpsReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
            .doOnDispose { context.unregisterReceiver(gpsReceiver) }
            .doOnError { context.unregisterReceiver(gpsReceiver) }
            .subscribeBy(onError = observer::onError, onComplete = observer::onComplete, onNext = observer::onNext)
            .let(observer::onSubscribe)
    }

}
