/*
 * Passes a FirmwareStatus through unchanged, as a reusable Function1 object wherever a mapping
 * function is expected.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

object FirmwareStatusIdentity: Function1<FirmwareUpdatePresenter.FirmwareStatus, FirmwareUpdatePresenter.FirmwareStatus> {
    override fun invoke(p1: FirmwareUpdatePresenter.FirmwareStatus): FirmwareUpdatePresenter.FirmwareStatus = p1
}
