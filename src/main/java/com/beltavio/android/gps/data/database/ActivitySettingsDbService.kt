package com.beltavio.android.gps.data.database

import android.content.ContentValues
import com.beltavio.android.commons.data.provider.BeltavioContent.activity_setting.Columns
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.network.log.SLog

class ActivitySettingsDbService {

    /**
     * Update the contents of the activity_setting table.
     *
     * @param petId               id of the pet whose goals need to be changed
     * @param petPointsGoal       the new goal for the daily activity setting
     * @param activeMinutesGoal   the new goal for the daily active minutes setting
     * @param distanceGoal        the new goal for the daily goal distance
     */
    fun updateActivitySettings(petId: Long, petPointsGoal: Int? = null, activeMinutesGoal: Int? = null, distanceGoal: Int? = null): Int {
        // Only non-null goals are written, so a null leaves that column unchanged.
        val cv = ContentValues()

        if (petPointsGoal != null)
            cv.put(Columns.DAILY_GOAL.getName(), petPointsGoal)
        if (activeMinutesGoal != null)
            cv.put(Columns.DAILY_ACTIVE_MINUTES_GOAL.getName(), activeMinutesGoal)
        if (distanceGoal != null)
            cv.put(Columns.DAILY_DISTANCE_GOAL.getName(), distanceGoal)

        // With no goals given, the database is not touched and -1 is returned. -1 is also returned
        // if the update throws.
        if (cv.size() == 0) return -1

        // Added after the size check so this sync flag alone never causes an update.
        cv.put(Columns.REMOTE_NEEDS_UPDATE.name, 1)
        var rowsUpdated = -1

        try {
            // Settings rows reference the local pet id, so the given petId is converted first.
            val localId = LocatorDatabaseService.getInstance().pet.getPetDetailsFromPetId(petId).mLocalId
            val database = SqlBriteDatabase.database
            rowsUpdated = database.update("activity_setting", cv, Columns.PARENTID.getName() + " = ?",
                    *arrayOf(localId.toString()))
        } catch (e: Exception) {
            SLog.e(StringBuilder("Error updating the activity settings").append(e.message).toString())
        }

        // Exactly one settings row per pet is expected. Other counts are only logged, not undone.
        if (rowsUpdated == 0)
            SLog.w("No rows updated for pet: $petId")
        else if (rowsUpdated > 1)
            SLog.w("Updated too many rows")
        return rowsUpdated
    }
}
