/*
 * Builds a NotificationResult from parallel lists of responses and timestamps, treating the first
 * timestamp as the start.
 */
package com.beltavio.android.gps.features.ble.communication

import io.reactivex.functions.Function
import kotlin.Pair

object ToNotificationResult : Function<Pair<List<ByteArray>, List<Long>>, BleCommunicationImpl.NotificationResult> {
    override fun apply(pair: Pair<List<ByteArray>, List<Long>>): BleCommunicationImpl.NotificationResult {
        val (responses, timestamps) = pair
        return BleCommunicationImpl.NotificationResult(
            responses,
            System.nanoTime() - timestamps.first(),
            timestamps.first()
        )
    }
}
