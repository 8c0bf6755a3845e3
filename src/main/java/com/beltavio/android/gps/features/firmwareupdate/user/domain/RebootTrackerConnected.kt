/*
 * Filters BLE connection statuses, returning true only for Connected instances; as a type check,
 * it matches any Connected value whatever its contents.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.communication.BleCommunication
import io.reactivex.functions.Predicate

object RebootTrackerConnected : Predicate<BleCommunication.ConnectionStatus> {
    override fun test(t: BleCommunication.ConnectionStatus): Boolean =
        t is BleCommunication.ConnectionStatus.Connected
}
