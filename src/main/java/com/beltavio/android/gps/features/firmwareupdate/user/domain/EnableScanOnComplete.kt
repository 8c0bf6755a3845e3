/*
 * Turns scanning back on in the application's BLE module once the update Completable finishes.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.utils.app.MyApplication

import io.reactivex.functions.Action

object EnableScanOnComplete : Action {
    override fun run() {
        MyApplication.instance.bleModule.apply {
            scanModule.isScanEnabled = true
        }
    }
}
