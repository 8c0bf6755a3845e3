/*
 * Adapts the tracker API and local database to the wifi-fence repository. It maps a local tracker
 * id to its remote id and sends the scan command. It also turns each scan response into an
 * in-progress flag plus an ssid and strength list.
 */
package com.beltavio.android.gps.features.geofence.createwififence.repository

import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.createwififence.CreateWifiFence
import com.beltavio.android.network.api.RetroTrackerApi
import com.beltavio.android.network.responses.tracker.WifiScanResultResponse
import io.reactivex.Completable
import io.reactivex.Single

class CreateWifiFenceRepository(
	val trackerApi: RetroTrackerApi,
	val databaseService: LocatorDatabaseService
) : CreateWifiFence.Repository {

	override fun getTrackerRemoteId(trackerId : Long) : String = databaseService.tracker.getRemoteIdfromLocalId(trackerId)

	override fun requestWifiScanResult(trackerRemoteId: String) : Single<CreateWifiFence.Repository.WifiScanResult> =
		trackerApi.getWifiScanResult(trackerRemoteId).map { response ->
			CreateWifiFence.Repository.WifiScanResult(
				inProgress = WifiScanResultResponse.Status.fromString(response.status) == WifiScanResultResponse.Status.IN_PROGRESS,
				wifis = response.wifis.orEmpty().map { CreateWifiFence.Repository.Wifi(it.ssid, it.signalStrength) }
			)
		}

	override fun startWifiScan(trackerRemoteId: String) : Completable =
		trackerApi.sendCommand(trackerRemoteId, "wifi_scan", "on").ignoreElement()
}
