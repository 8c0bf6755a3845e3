/*
 * Reduces a notification/write result pair to the notification's responses as one byte array and
 * discards the WriteResult.
 */
package com.beltavio.android.gps.features.ble.communication

import com.beltavio.android.gps.features.ble.extension.toByteArray
import io.reactivex.functions.Function
import kotlin.Pair

object WriteResponsesToBytes : Function<Pair<BleCommunicationImpl.NotificationResult, BleCommunicationImpl.WriteResult>, ByteArray> {
    override fun apply(t: Pair<BleCommunicationImpl.NotificationResult, BleCommunicationImpl.WriteResult>) =
        t.first.responses.toByteArray()
}
