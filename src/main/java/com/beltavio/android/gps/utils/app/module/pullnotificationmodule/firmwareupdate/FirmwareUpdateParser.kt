/*
 * Converts a FirmwareUpdateAvailable pull notification into FirmwareUpdateData.
 */
package com.beltavio.android.gps.utils.app.module.pullnotificationmodule.firmwareupdate

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationDataParser

class FirmwareUpdateParser : PullNotificationDataParser() {

  /**
   * The return type is nullable, but this always builds a value. oldVersion maps to oldFirmware
   * and newVersion to newFirmware, and the three flags keep their default values.
   */
  fun parseNotification(notification: PullNotification.FirmwareUpdateAvailable): FirmwareUpdateData? =
      FirmwareUpdateData(
          notification.id,
          notification.trackerRemoteId,
          notification.oldVersion,
          notification.newVersion
      )
}
