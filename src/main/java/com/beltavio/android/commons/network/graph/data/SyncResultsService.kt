/*
 * Stores sync results as JSON files in the sync log folder: addResult writes one file per result,
 * then caps the folder at MAX_ENTRIES, while getAllSyncResults parses them back newest first.
 */
package com.beltavio.android.commons.network.graph.data

import com.google.gson.Gson
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.utils.io.FileService
import java.io.File

object SyncResultsService {
    private val logFolder by lazy { CommonFolder.logs.sync }

    private val gson by lazy { Gson() }

    const val MAX_ENTRIES = 100

    fun addResult(result: SyncResult) {
        // The name carries the write time in milliseconds.
        File(logFolder, "sync_log_${System.currentTimeMillis()}.json").run {
            writeText(result.toJson())
        }
        FileService.getInstance().limitFolder(MAX_ENTRIES, logFolder)
    }

    fun getAllSyncResults(): List<SyncResult> {
        // walk also visits subfolders, and results are ordered by their stored time, not file
        // name.
        return logFolder.walk()
            .flatMap {
                // Entries that cannot be read or parsed (including the folder itself) are skipped
                try {
                    sequenceOf(gson.fromJson(it.readText(), SyncResult::class.java))
                } catch (e: Exception) {
                    emptySequence()
                }
            }
            .sortedByDescending { it.time }
            .toList()
    }
}
