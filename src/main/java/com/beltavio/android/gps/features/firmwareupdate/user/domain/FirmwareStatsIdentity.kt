/*
 * Returns the given FirmwareQueue.Stats unchanged, for use where a Function1 over stats is needed.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.domain

import com.beltavio.android.gps.features.firmwareupdate.update.data.FirmwareQueue

object FirmwareStatsIdentity: Function1<FirmwareQueue.Stats, FirmwareQueue.Stats>{
    override fun invoke(p1: FirmwareQueue.Stats): FirmwareQueue.Stats = p1
}
