/*
 * Turns system Bluetooth state-change broadcasts into one shared Observable of adapter states. The
 * receiver is registered when the first subscriber arrives and unregistered when the last one
 * disposes, and a late subscriber gets the latest state replayed at once.
 */
package com.beltavio.android.gps.features.ble.module.adapterstate

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.beltavio.android.gps.features.ble.module.adapterstate.BluetoothAdapterStateModule.State
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.disposables.Disposables

@SuppressLint("MissingPermission")
class BluetoothAdapterStateModuleImpl(
    val context: Context
) : BluetoothAdapterStateModule {

    private val statusObservable: Observable<State> = Observable.create<State> { emitter ->
        val statusReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                        val adapterState = it.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE,
                            Int.MIN_VALUE
                        )
                        emitter.onNext(State.fromAdapterState(adapterState))
                    }
                }
            }
        }

        // Registering before reading the current state means a change that happens in between
        // still arrives as a broadcast.
        context.registerReceiver(
            statusReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )

        emitter.setDisposable(Disposables.fromAction { context.unregisterReceiver(statusReceiver) })

        val adapterState = BluetoothAdapter.getDefaultAdapter().state
        // Seeds the stream with the current state so subscribers need not wait for the next
        // change.
        emitter.onNext(State.fromAdapterState(adapterState))

    }.replayingShare()

    /**
     * Every caller gets the same shared instance, so at most one receiver is registered at a time.
     */
    override fun observeAdapterStatus(): Observable<State> {
        return statusObservable
    }

}
