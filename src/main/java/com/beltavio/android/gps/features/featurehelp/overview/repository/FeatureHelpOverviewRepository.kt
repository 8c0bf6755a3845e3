/*
 * Answers the overview presenter's two lookups from the tracker table by row id. Each lookup is
 * wrapped in Single.fromCallable, so the query runs only on subscription, on the subscriber's
 * thread. getFeatures parses the capabilities column and builds an ordered help list. Four entries
 * are fixed, while activity monitoring, light and sound depend on capability flags, and activity
 * monitoring also appears when isDemoUser is true. getTrackerModel turns hardware edition and
 * model number into a TrackerType.
 */
package com.beltavio.android.gps.features.featurehelp.overview.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.overview.FeatureHelpOverview
import io.reactivex.Single
import org.intellij.lang.annotations.Language

class FeatureHelpOverviewRepository(
    val database: BriteDatabase,
    val databaseService: LocatorDatabaseService
) : FeatureHelpOverview.Repository {

    override fun getFeatures(trackerId: Long): Single<List<FeatureHelpType>> = Single.fromCallable {
        val capability = database
            .query(QUERY_TRACKER_CAPABILITIES, trackerId.toString())
            .mapToOne { cursor -> cursor.getString(0) }
            .let(TrackerCapability::fromJson)

        val specialTracker = databaseService.user.isDemoUser()

        // listOfNotNull removes the skipped entries without leaving gaps; e.g. LED-only capability
        // and a non-demo user give GEOFENCE, LOCATION_HISTORY, SHARING, LIVE_TRACKING, LIGHT.
        listOfNotNull(
            FeatureHelpType.GEOFENCE,
            FeatureHelpType.LOCATION_HISTORY,
            if (capability.contains(TrackerCapability.ACTIVITY_TRACKING) || specialTracker) FeatureHelpType.ACTIVITY_MONITORING else null,
            FeatureHelpType.SHARING,
            FeatureHelpType.LIVE_TRACKING,
            if (capability.contains(TrackerCapability.LED)) FeatureHelpType.LIGHT else null,
            if (capability.contains(TrackerCapability.BUZZER)) FeatureHelpType.SOUND else null
        )
    }

    override fun getTrackerModel(trackerId: Long): Single<TrackerType> = Single.fromCallable {
        database.query(QUERY_TRACKER_TYPE, trackerId.toString())
            .mapToOne { cursor -> cursor.getString(0) to cursor.getString(1) }
            .let { TrackerType.fromProperties(it.second, it.first) }
    }

    companion object {
        @Language("RoomSql")
        const val QUERY_TRACKER_CAPABILITIES = """SELECT tracker.capabilities FROM tracker WHERE tracker._id = ?"""

        @Language("RoomSql")
        const val QUERY_TRACKER_TYPE = """SELECT tracker.hw_edition, tracker.model_number
FROM tracker 
WHERE tracker._id = ?"""
    }
}
