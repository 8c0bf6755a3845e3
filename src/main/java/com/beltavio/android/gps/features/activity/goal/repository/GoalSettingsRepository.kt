/*
 * Reads and writes the goal settings of one pet. The pet name comes from the pet-detail
 * observable. Saving writes the points goal through LocatorDatabaseService and then calls the
 * injected sync callback. Loading runs a SQL query through SqlBrite on the "activity_settings"
 * table, so it can emit again when that table is triggered.
 */
package com.beltavio.android.gps.features.activity.goal.repository

import android.database.Cursor
import com.squareup.sqlbrite2.SqlBrite
import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.activity.goal.GoalSettings
import com.beltavio.android.gps.utils.rx.SqlBriteObservables
import io.reactivex.Observable
import io.reactivex.functions.Function

class GoalSettingsRepository(
    val database: DatabaseServiceBase,
    val petId: Long,
    val sync: (String) -> Unit
) : GoalSettings.Repository {

    data class ActivitySettingsValues(
        val dailyGoal: Int,
        val dailyDistanceGoal: Int,
        val dailyActiveMinutesGoal: Int
    )

    override fun loadPetName(): Observable<String> =
        SqlBriteObservables.getInstance().getPetDetailObservable(petId)
                .map { it.name }

    override fun savePetPointGoal(goalValue: Int) {
        // Writes the points goal first, so the sync that follows can see the new value.
        LocatorDatabaseService.getInstance().activitySettings.updateActivitySettings(petId, goalValue)
        // The string is only a label passed to whatever sync function the caller supplied.
        sync.invoke("save goal values sync")
    }

    override fun loadPetPointsGoal(): Observable<Int> = getActivitySettingsValues().map { it.dailyGoal }

    /**
     * Builds the goal row for this pet by joining through pet_detail, because
     * activity_setting.parentid refers to pet_detail._id and not to the pet id itself.
     */
    private fun getActivitySettingsValues(): Observable<ActivitySettingsValues> {
        val query =
            ("SELECT activity_setting.daily_goal, activity_setting.daily_distance_goal, activity_setting.daily_active_minutes_goal " +
                "FROM activity_setting " +
                "LEFT JOIN pet_detail ON pet_detail.parentid = $petId " +
                "WHERE activity_setting.parentid = pet_detail._id " +
                "LIMIT 1"
            )
        return SqlBriteDatabase.database.createQuery("activity_settings", query)
            .lift(SqlBrite.Query.mapToOneOrDefault(Function<Cursor, ActivitySettingsValues> {
                // Column indexes 0 to 2 follow the SELECT order: daily, distance and
                // active-minutes goals.
                ActivitySettingsValues(it.getInt(0), it.getInt(1), it.getInt(2))
            }, ActivitySettingsValues(0, 0, 0)))
    }
}
