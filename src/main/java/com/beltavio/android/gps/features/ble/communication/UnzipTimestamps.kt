/*
 * Splits (response, timestamp) pairs into parallel response and timestamp lists.
 */
package com.beltavio.android.gps.features.ble.communication

import kotlin.Pair

object UnzipTimestamps : (List<Pair<ByteArray, Long>>) -> Pair<List<ByteArray>, List<Long>> {
    override fun invoke(pairs: List<Pair<ByteArray, Long>>) = pairs.unzip()
}
