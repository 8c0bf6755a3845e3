/*
 * Passes only Connected statuses, so the scan stream emits nothing until the tracker reports a
 * connection.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.communication.BleCommunication

import io.reactivex.functions.Predicate

object ConnectedStatusFilter : Predicate<BleCommunication.ConnectionStatus> {
    override fun test(it: BleCommunication.ConnectionStatus): Boolean {
        return it is BleCommunication.ConnectionStatus.Connected
    }
}
