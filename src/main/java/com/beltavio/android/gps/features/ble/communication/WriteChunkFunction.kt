/*
 * Writes one chunk to the write characteristic and pairs the next write response with its timing.
 * apply builds two Singles: one takes the first writeRelay item within ten seconds, and the other
 * runs on bluetoothScheduler, records a start time, sets the value and starts the GATT write.
 * Zipping them waits for both and emits the response with a ChunkResult.
 */
package com.beltavio.android.gps.features.ble.communication

import android.bluetooth.BluetoothGatt
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Singles
import java.util.concurrent.TimeUnit
import kotlin.Pair

class WriteChunkFunction(private val impl: BleCommunicationImpl, private val gatt: BluetoothGatt) : Function<Pair<ByteArray, Int>, Observable<Pair<ByteArray, BleCommunicationImpl.WriteResult.ChunkResult>>> {
    override fun apply(pair: Pair<ByteArray, Int>): Observable<Pair<ByteArray, BleCommunicationImpl.WriteResult.ChunkResult>> {
        val (chunkBytes, chunkIndex) = pair

        val response = impl.writeRelay
            .timeout(10L, TimeUnit.SECONDS)
            .firstOrError()

        // Writes the chunk and emits the time the write was started
        val writeResultStarter = Single.fromCallable {
            val start = System.nanoTime()
            val characteristic = impl.characteristics[impl.writeUUID] ?: throw BleException.CharacteristicMissing(impl.writeUUID)
            characteristic.setValue(chunkBytes)
            // A false return fails the Single with CharacteristicWriteSet.
            if (!gatt.writeCharacteristic(characteristic)) throw BleException.CharacteristicWriteSet(characteristic)

            start
        }.subscribeOn(impl.bluetoothScheduler)

        // zip subscribes to the relay before the write Single, so a response arriving right after
        // the write is still caught.
        return Singles.zip(response, writeResultStarter).map {
            val (responses, start) = it
            val result = System.nanoTime() - start
            responses to BleCommunicationImpl.WriteResult.ChunkResult(chunkIndex, start, result, chunkBytes)
        }.toObservable()
    }
}
