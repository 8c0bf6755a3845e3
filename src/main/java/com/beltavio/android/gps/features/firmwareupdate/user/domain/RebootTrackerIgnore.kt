/*
 * Accepts a BLE connection status and discards it, serving as a callback that does nothing with
 * each value it receives.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import kotlin.jvm.functions.Function1

object RebootTrackerIgnore : Function1<BleCommunication.ConnectionStatus, Unit> {
    override operator fun invoke(t: BleCommunication.ConnectionStatus) {
    }
}
