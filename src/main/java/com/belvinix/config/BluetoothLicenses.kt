/*
 * Registers, when constructed, the libraries used by the Bluetooth code with the inherited
 * LicenseInfo list, through one add call.
 */
package com.belvinix.config

import com.beltavio.android.utils.data.licenses.Library
import com.beltavio.android.utils.data.licenses.LicenseInfo

/**
 * Libraries the tracker's Bluetooth protocol and connection code uses.
 */
class BluetoothLicenses : LicenseInfo() {

    init {
        add(
            Library.Kotlin.kotlin,
            Library.RxJava.rxJava,
            Library.RxJava.rxAndroid,
            Library.RxUtil.rxKotlin,
            Library.RxUtil.rxRelay,
            Library.Other.nordic
        )
    }
}
