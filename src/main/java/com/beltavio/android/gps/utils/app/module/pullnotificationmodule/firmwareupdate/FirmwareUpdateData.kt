/*
 * Holds a parcelable firmware-update notification for one tracker, carrying its old and new
 * firmware strings.
 */
package com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate

import android.os.Parcelable
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FirmwareUpdateData(
    override val id: String,
    val trackerRemoteId: String,
    val oldFirmware: String,
    val newFirmware: String,
    override val isSilent: Boolean = true,
    override val showOnce: Boolean = false,
    override val isDismissable: Boolean = false
) : PullNotificationData, Parcelable
