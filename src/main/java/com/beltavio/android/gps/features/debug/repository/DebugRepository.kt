/*
 * Backs the debug presenter with three things: the shared-preferences helper for the debug and
 * BLE-log flags, the BLE log file, and the file service used to delete the media folder.
 */
package com.beltavio.android.gps.features.debug.repository

import com.beltavio.android.gps.features.debug.Debug
import com.beltavio.android.gps.utils.GpsFolder
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.utils.io.FileService
import java.io.File
import java.io.PrintWriter

class DebugRepository constructor(
        val preferences: LocatorSharedPrefHelper,
        val bleLogFile: File,
        val fileService: FileService
) : Debug.Repository {

    override fun clearBleLog() {
        // Opening a PrintWriter on the path truncates the file to zero length, or creates it if it
        // is absent. Closing it at once leaves the file empty. If the path cannot be opened, the
        // constructor throws FileNotFoundException.
        PrintWriter(bleLogFile.absolutePath).close()
    }

    override fun deleteBeltavioMediaFolder() {
        fileService.deleteFolder(GpsFolder.resources.base)
    }

    override fun disableDebugMode() {
        preferences.setDebugMode(false)
    }

    override fun isBleLogEnabled(): Boolean {
        return preferences.isBleLogEnabled
    }

    override fun setBleLogEnabled(isEnabled: Boolean) {
        preferences.isBleLogEnabled = isEnabled
    }

}
