/*
 * Describes one sync run as a Gson-serializable record: the constructor takes timings, table lists
 * and error lists, and the body derives success, a creation timestamp and a non-null user id.
 * SyncResultsService writes toJson output to disk and parses it back into this class.
 */
package com.beltavio.android.commons.network.graph.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class SyncResult(
    remoteId: String?,
    @SerializedName(value = "duration")
    val duration: Long,
    @SerializedName(value = "critical_errors")
    val criticalErrors: List<String>,
    @SerializedName(value = "errors")
    val errors: List<String>,
    @SerializedName(value = "synced_tables")
    val syncedTables: List<String>,
    @SerializedName(value = "unsynced_tables")
    val unsyncedTables: List<String>,
    @SerializedName(value = "sync_calls")
    val syncCalls: SyncCall,
    @SerializedName(value = "method_calls")
    val methodCalls: List<MethodCall>
) {

    /**
     * Success depends only on critical errors, so ordinary errors alone do not mark a run failed.
     */
    @SerializedName(value = "is_succesful")
    val isSuccessful = criticalErrors.isEmpty()

    /**
     * Stamped when the object is built; the service sorts stored results by this value.
     */
    @SerializedName(value = "time")
    val time = System.currentTimeMillis()

    /**
     * A null remote id is stored as an empty string.
     */
    @SerializedName(value = "user_id")
    val userId: String = remoteId ?: ""

    class SyncCall(
        @SerializedName(value = "objects")
        val objects: Long,
        @SerializedName(value = "relations")
        val relations: Long,
        @SerializedName(value = "evaluations")
        val evaluations: Long
    )

    class MethodCall(
        @SerializedName(value = "name")
        val name: String,
        @SerializedName(value = "count")
        val count: Long
    )

    fun toJson(): String {
        return gson.toJson(this)
    }

    companion object {
        /**
         * Shared by all instances and created on the first toJson call.
         */
        private val gson: Gson by lazy { GsonBuilder().setPrettyPrinting().create() }
    }
}
