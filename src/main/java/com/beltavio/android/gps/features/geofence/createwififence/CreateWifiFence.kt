/*
 * Declares the contract for the Wi-Fi fence creation screen. The presenter follows the
 * resume/pause and attach/detach lifecycle, starts a scan on the tracker through the repository
 * and requests its result. The view shows progress and the networks found, and receives the SSID
 * that was picked.
 */
package com.beltavio.android.gps.features.geofence.createwififence

import io.reactivex.Completable
import io.reactivex.Single

interface CreateWifiFence {
    interface View {
        fun updateProgressVisibility(isVisible: Boolean)
        fun showWifis(wifis: List<Repository.Wifi>)
        fun chooseWifi(ssid: String)
    }

    interface Presenter {
        fun resume()
        fun pause()
        fun attachView(view: View)
        fun detachView()
        fun onWifiClicked(ssid: String)
    }

    interface Repository {
        fun getTrackerRemoteId(trackerId: Long): String
        fun startWifiScan(trackerRemoteId: String): Completable
        fun requestWifiScanResult(trackerRemoteId: String): Single<WifiScanResult>

        data class Wifi(
            val ssid: String,
            val signalStrength: Int
        )

        /**
         * The inProgress flag marks a result taken while the tracker's scan was still running.
         */
        data class WifiScanResult(
            val inProgress: Boolean,
            val wifis: List<Wifi>
        )
    }
}
