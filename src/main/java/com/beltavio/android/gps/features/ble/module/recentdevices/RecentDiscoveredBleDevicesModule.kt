/*
 * Exposes the cache of recently discovered BLE trackers.
 */
package com.beltavio.android.gps.features.ble.module.recentdevices

interface RecentDiscoveredBleDevicesModule {

    val recentDiscoveredDevicesCache: RecentDiscoveredDevicesCache
}
