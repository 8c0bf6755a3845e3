/*
 * Tracks whether the device is connected and republishes each change through a BehaviorRelay, so
 * late subscribers get the latest value at once. resume() subscribes to ReactiveNetwork
 * connectivity events on the io scheduler and maps each to CONNECTED or not. It then writes the
 * result into isNetworkAvailable, whose setter forwards it to the relay. pause() disposes that
 * subscription, so calls are meant to alternate resume, pause.
 */
package com.beltavio.android.commons.util

import android.content.Context
import android.net.NetworkInfo
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class NetworkObserver(private val context: Context) {

    /**
     * The initial true goes straight into the backing field, not through the setter, so the relay
     * holds no value until the first connectivity event.
     */
    var isNetworkAvailable = true
        /**
         * Every assignment is pushed to the relay, including repeats of the same value.
         */
        private set(isAvailable) {
            field = isAvailable
            relay.accept(isAvailable)
        }

    var relay: BehaviorRelay<Boolean> = BehaviorRelay.create()
        private set

    private var disposable: Disposable? = null

    internal fun pause() = disposable?.dispose()

    /**
     * The new subscription replaces the stored disposable, so a second resume() without pause() in
     * between leaves the earlier subscription running.
     */
    internal fun resume() {
        @Suppress("DEPRECATION")
        val currentNetworkInfoObserver: Observable<Boolean> =
            ReactiveNetwork.observeNetworkConnectivity(context)
                .subscribeOn(Schedulers.io())
                .map { connectivity ->
                    connectivity.state() == NetworkInfo.State.CONNECTED
                }
                .switchMap { isConnected ->
                    if (isConnected) {
                        // switchMap drops a still-pending delayed false when a new event arrives.
                        // For example, a disconnect followed by a reconnect one second later never
                        // reports false.
                        Observable.just(isConnected)
                    } else {
                        // a lost connection is only reported after a short delay
                        Observable.just(isConnected).delay(2, TimeUnit.SECONDS)
                    }
                }

        // After an error the stream ends and isNetworkAvailable keeps its last value until
        // resume() is called again.
        disposable = currentNetworkInfoObserver.subscribeBy(
            onError = {
                SLog.e(
                    "Network observable totally crashed ".plus(
                        it.localizedMessage
                    )
                )
            },
            onNext = {
                isNetworkAvailable = it
            }
        )
    }
}
