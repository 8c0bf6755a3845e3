/*
 * Scan filter that returns true for every ScanResult, so no scanned device is dropped.
 */
package com.beltavio.android.gps.features.ble.communication

import no.nordicsemi.android.support.v18.scanner.ScanResult

// Accepts every scan result.
object AcceptAnyScanResult : Function1<@ParameterName(name = "it") ScanResult, Boolean> {
    override fun invoke(it: ScanResult) = true
}
