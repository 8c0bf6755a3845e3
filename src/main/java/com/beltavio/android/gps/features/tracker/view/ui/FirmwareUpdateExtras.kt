/*
 * Fills an Intent with a tracker id and the FLOW screen type that FirmwareUpdateActivity defines.
 */
package com.beltavio.android.gps.features.tracker.view.ui

import android.content.Intent
import android.os.Parcelable

import com.beltavio.android.gps.features.firmwareupdate.user.view.ui.FirmwareUpdateActivity

internal class FirmwareUpdateExtras(private val trackerId: Long): (Intent) -> Unit {

    override fun invoke(it: Intent) {
        it.putExtra("trackerId", trackerId)
        // The cast selects the Parcelable overload of putExtra, so the receiver must read this
        // value back as a Parcelable.
        it.putExtra(
            "screenType",
            FirmwareUpdateActivity.ScreenType.FLOW as Parcelable
        )
    }
}
