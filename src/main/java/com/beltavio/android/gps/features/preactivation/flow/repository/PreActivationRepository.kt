/*
 * Finds an unclaimed, supported tracker near the phone to suggest for activation. From each
 * emission of the recent-devices cache, it keeps devices with an unknown owner that were seen
 * within trackerNearbyTime and picks the one with the strongest RSSI. It then maps that device's
 * tracker type to a NearbyTracker type. The first emission yielding a candidate is used, and the
 * payment API's activation status then drops the candidate if a userId is already set.
 */
package com.beltavio.android.gps.features.preactivation.flow.repository

import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.ble.data.TrackerOwner
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.features.preactivation.flow.PreActivation
import com.beltavio.android.gps.features.preactivation.flow.PreActivation.Repository.NearbyTracker
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Maybe

class PreActivationRepository(
    val bleModule: BleModule,
    val network: BeltavioRetrofit
) : PreActivation.Repository {

    /**
     * A getter, so each read builds a new Maybe; for example, devices at -60 and -75 RSSI give the
     * -60 one.
     */
    override val nearbyTracker: Maybe<NearbyTracker>
        get() = RxCompat.mapNotNull(bleModule.recentDiscoveredDevicesModule.recentDiscoveredDevicesCache.recentDevicesObservable) { trackerMap ->
            trackerMap.values

                // filter out the owned/claimed devices
                .filter { it.owner == TrackerOwner.UNKNOWN }

                // keep only the trackers seen recently
                .filter { (System.currentTimeMillis() - it.seenAt) <= PreActivation.Repository.trackerNearbyTime }

                // find the one with the strongest RSSI
                .maxByOrNull { device -> device.rssi }

                ?.let { tracker ->
                    val deviceType = when (tracker.trackerType) {
                        // When no device passes the filters, maxByOrNull returns null and that
                        // emission gives no candidate.
                        TrackerType.Dog.Standard -> NearbyTracker.Type.DOG
                        TrackerType.Dog.Ikati -> NearbyTracker.Type.IKATI
                        TrackerType.Cat -> NearbyTracker.Type.CAT
                        TrackerType.Classic2.Standard -> NearbyTracker.Type.V2
                        is TrackerType.Classic.Standard,
                        TrackerType.Classic.ThreeG,
                        TrackerType.Classic.XL,
                        TrackerType.Classic2.ThreeG -> null
                    }

                    // Types mapped to null above yield no NearbyTracker, so that emission gives no
                    // candidate even if a closer unsupported tracker was found.
                    deviceType?.let { NearbyTracker(tracker.trackerRemoteId, it) }
                }
        }.firstElement().flatMap { device ->
            network.paymentApi.getTrackerActivationStatus(device.trackerRemoteId)

                //discard the device if it has a userId
                .filter { it.userId == null }

                //and return the tracker
                .map { device }
        }
}
