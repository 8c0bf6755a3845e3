/*
 * Implements the device-test repository. sync passes a fixed reason string to the injected
 * callback, and testFinished sets the self-test flag to 0 on the tracker row whose remote id
 * matches.
 */
package com.beltavio.android.gps.features.devicetest.repository

import android.content.ContentValues

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.gps.features.devicetest.DeviceTest

class DeviceTestRepository(
    private val database: BriteDatabase,
    private val syncAction: (reason: String) -> Unit
) : DeviceTest.Repository {

    override fun sync() {
        syncAction("sync_after_test_finished")
    }

    override fun testFinished(trackerRemoteId: String) {
        val contentValues = ContentValues()
        contentValues.put(BeltavioContent.tracker.Columns.SELF_TEST_AVAILABLE.getName(), 0)
        // If no tracker row has this remote id, nothing changes and no error is raised.
        database.update("tracker", contentValues, "_remoteId = ?", trackerRemoteId)
    }
}
