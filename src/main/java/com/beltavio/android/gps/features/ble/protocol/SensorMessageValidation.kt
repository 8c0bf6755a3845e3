/*
 * Passes 0x8E and an index-2-or-null selector to BleCommunication.MessageValidation.
 */
package com.beltavio.android.gps.features.ble.protocol

import com.beltavio.android.gps.features.ble.communication.BleCommunication

internal class SensorMessageValidation: BleCommunication.MessageValidation(0x8E, { it.getOrNull(2) })
