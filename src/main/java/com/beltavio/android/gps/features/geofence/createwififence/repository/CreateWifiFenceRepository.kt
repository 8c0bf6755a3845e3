package com.beltavio.android.gps.features.geofence.createwififence.repository

import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.createwififence.CreateWifiFence
import com.beltavio.android.network.api.RetroTrackerApi
import io.reactivex.Completable
import io.reactivex.Single

class CreateWifiFenceRepository(
	val trackerApi: RetroTrackerApi,
	val databaseService: LocatorDatabaseService
) : CreateWifiFence.Repository {

	override fun getTrackerRemoteId(trackerId : Long) : String = databaseService.tracker.getRemoteIdfromLocalId(trackerId)

	/**
	 * This always reports inProgress = true with the same three networks, so the presenter's
	 * polling never ends on its own and repeats each second until pause.
	 */
	override fun requestWifiScanResult(trackerRemoteId: String) : Single<CreateWifiFence.Repository.WifiScanResult> =
		Single.just(
			CreateWifiFence.Repository.WifiScanResult(
				inProgress = true,
				wifis = listOf(
					CreateWifiFence.Repository.Wifi("beltavio_bad", 10),
					CreateWifiFence.Repository.Wifi("beltavio_ok", 60),
					CreateWifiFence.Repository.Wifi("beltavio_good", 90)
				)
			)
		)

	/**
	 * Completes at once, so polling begins immediately.
	 */
	override fun startWifiScan(trackerRemoteId: String) : Completable =
		Completable.complete()
}
