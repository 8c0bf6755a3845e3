package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.firmwareupdate.user.FirmwareUpdate
import com.beltavio.android.network.log.SLog

import io.reactivex.functions.Consumer

/**
 * Handles errors that escape the flow, such as requestConnection failures, before onErrorComplete
 * swallows them. ConnectionPoolException and any other error both yield UPDATE_FAIL, logged
 * under different error codes.
 */
class UpdateFirmwareErrorHandler(
    private val callable: UpdateFirmwareCallable
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        SLog.i("[BleLog]: Do On Error $it")
        callable.presenter.apply {
            val nextState = if (it is BleConnectionPool.ConnectionPoolException) {
                analytics.logFailure(it, "connection_access")
                FirmwareUpdate.Presenter.State.UPDATE_FAIL
            } else {
                analytics.logFailure(
                    throwable = it,
                    errorCode = "generic_do_on_error"
                )
                FirmwareUpdate.Presenter.State.UPDATE_FAIL
            }

            state = nextState
        }
    }
}
