/*
 * Reads trackers that are free for assignment straight from the local database and records a pet
 * assignment through the tracker service. It then calls the injected sync callback with a label
 * describing the change.
 */
package com.beltavio.android.gps.features.trackerselection.repository

import android.database.Cursor
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.gps.data.database.TrackerDbService
import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Repository
import com.beltavio.android.gps.features.trackerselection.TrackerSelection.Repository.Selection
import org.intellij.lang.annotations.Language

class TrackerSelectionRepository(
    val database: SqlBriteDatabase,
    private val trackerService: TrackerDbService,
    private val sync: (String) -> Unit
) : Repository {

    override fun assignPetToTracker(trackerId: Long, petId: Long) {
        trackerService.setNewPetId(petId, trackerService.getRemoteIdfromLocalId(trackerId), trackerId)
        sync("assign tracker to pet")
    }

    override fun getAssignableTrackers(): List<Selection> {
        return database.database.query(QUERY).mapToList(::mapTracker).toList()
    }

    private fun mapTracker(cursor: Cursor): Selection {
        // Column indexes follow the SELECT order: 0 is _id, 1 is hw_id, 2 is model_number and 3 is
        // hw_edition, so reordering the query means updating these.
        val type = TrackerType.fromProperties(cursor.getString(2), cursor.getString(3))
        return Selection.Tracker(cursor.getLong(0), cursor.getString(1), type)
    }

    /**
     * The LEFT JOIN keeps trackers with no matching pet row, and those rows have a null pet._id.
     * IS NOT 1 also keeps rows whose read_only is NULL.
     */
    companion object {
        // Trackers that are not assigned to any pet and are not read-only
        @Language("TEXT")
        const val QUERY = "SELECT tracker._id, tracker.hw_id, tracker.model_number, tracker.hw_edition FROM tracker\n" +
            "LEFT JOIN pet ON pet.device_id = tracker.hw_id\n" +
            "WHERE pet._id IS NULL AND tracker.read_only IS NOT 1"
    }
}
