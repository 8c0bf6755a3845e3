/*
 * Groups the five singleton event channels, so every BleEvents instance hands out the same shared
 * relays.
 */
package com.beltavio.android.gps.features.ble.event

class BleEvents {

    val command: BleEvent.Command = BleEvent.Command
    val activity: BleEvent.Activity = BleEvent.Activity
    val scan: BleEvent.Scan = BleEvent.Scan
    val connect: BleEvent.Connect = BleEvent.Connect
    val keepAlive: BleEvent.KeepAlive = BleEvent.KeepAlive
}
