/*
 * Records, per tracker, the times of its latest successful and failed sync as a JSON object in a
 * private preferences file. The recorded times decide whether the tracker is due for another sync.
 * cacheSuccess and cacheFailure read the stored stats, replace one timestamp and write them back.
 * get and getLastSyncMap turn missing or unreadable entries into empty stats or skip them.
 */
package com.beltavio.android.gps.features.ble.cache

import android.content.Context
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import kotlin.math.max

class LastSyncCache(context: Context) {

    private val preferences = context.getSharedPreferences(
        PREFERENCE_NAME,
        Context.MODE_PRIVATE
    )

    private val moshiAdapter: JsonAdapter<LastSyncStats> by lazy {
        Moshi.Builder().build().adapter(LastSyncStats::class.java)
    }

    private fun cache(tracker: String, isSuccess: Boolean) {
        // Starts from the stored stats, or empty ones when none exist, so recording a success
        // keeps the earlier failure time and vice versa.
        val existingData = get(tracker).run {
            if (isSuccess) {
                copy(lastSuccess = System.currentTimeMillis())
            } else {
                copy(lastFailure = System.currentTimeMillis())
            }
        }

        preferences.edit()
            .putString("$STATS_PREFIX$tracker", moshiAdapter.toJson(existingData))
            .apply()
    }

    fun cacheFailure(tracker: String) = cache(tracker, isSuccess = false)

    fun cacheSuccess(tracker: String) = cache(tracker, isSuccess = true)

    fun clear() = preferences.edit().clear().apply()

    /**
     * Retrieves the latest successful sync and synchronization failure.
     */
    fun get(tracker: String): LastSyncStats {
        return try {
            val json = preferences.getString("$STATS_PREFIX$tracker", null)
            json?.let(moshiAdapter::fromJson)
        } catch (e: Exception) {
            // A parse error yields null and falls back to empty stats just as a missing key does,
            // so it never reaches the caller.
            null
        } ?: LastSyncStats()
    }

    fun getLastSyncMap(): Map<String, LastSyncStats> {
        // Keys containing the prefix have it stripped to give the tracker id; non-string or
        // unparsable values become null and the second mapNotNull drops them.
        return preferences.all.asSequence()
            .filter { (key, _) -> key.contains(STATS_PREFIX) }
            .mapNotNull { (key, value) ->
                key.removePrefix(STATS_PREFIX) to try {
                    moshiAdapter.fromJson(value as? String)
                } catch (e: Exception) {
                    null
                }
            }
            .mapNotNull { pair -> pair.second?.let { pair.first to it } }.toMap()
    }

    sealed class SyncResult(val timeStamp: Long) {
        class Success(timeStamp: Long) : SyncResult(timeStamp)
        class Failure(timeStamp: Long) : SyncResult(timeStamp)
    }

    @JsonClass(generateAdapter = true)
    data class LastSyncStats(
        @Json(name = "last_success") val lastSuccess: Long? = null,
        @Json(name = "last_failure") val lastFailure: Long? = null
    ) {

        val lastResult: SyncResult? by lazy {
            when {
                lastSuccess == null && lastFailure == null -> null
                lastSuccess == null && lastFailure != null -> SyncResult.Failure(lastFailure)
                lastSuccess != null && lastFailure == null -> SyncResult.Success(lastSuccess)
                // Equal timestamps give Success because the inner when tests lastSuccess first;
                // success 2000 with failure 3000 gives Failure(3000).
                lastSuccess != null && lastFailure != null -> {
                    val newest = max(lastSuccess, lastFailure)

                    when (newest) {
                        lastSuccess -> SyncResult.Success(lastSuccess)
                        lastFailure -> SyncResult.Failure(lastFailure)
                        else -> error("must be one of the two timestamps")
                    }
                }
                else -> error("one of the cases above applies")
            }
        }
    }

    fun syncTracker(
        tracker: String,
        successTimeout: Long,
        failureTimeout: Long
    ): Boolean {
        // True when nothing is recorded or the newest result has outlived its own timeout; a
        // success at 1000 with timeout 500 is due at now 1501 but not at 1500, as the comparison
        // is strict.
        return when (val result = get(tracker).lastResult) {
            is SyncResult.Success -> {
                (result.timeStamp + successTimeout) < System.currentTimeMillis()
            }
            is SyncResult.Failure -> {
                (result.timeStamp + failureTimeout) < System.currentTimeMillis()
            }
            else -> true
        }
    }

    companion object {
        const val PREFERENCE_NAME = "last_sync"
        const val STATS_PREFIX = "stats_"
    }
}
