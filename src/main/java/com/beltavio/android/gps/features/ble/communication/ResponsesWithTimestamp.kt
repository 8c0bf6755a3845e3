/*
 * Pairs each response byte array with the System.nanoTime() reading taken at the moment it is
 * mapped.
 */
package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function
import kotlin.Pair

object ResponsesWithTimestamp : Function<ByteArray, Pair<ByteArray, Long>> {
    override fun apply(responses: ByteArray) =
        responses to System.nanoTime()
}
