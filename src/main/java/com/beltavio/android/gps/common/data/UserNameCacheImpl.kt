/*
 * Keeps user names in a private SharedPreferences file, one string entry per remote id, each
 * holding JSON with the name and its write time. set stamps the current time, get hands back the
 * name only while it is less than a day old, and clear empties the file.
 */
package com.beltavio.android.gps.common.data

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.util.concurrent.TimeUnit

class UserNameCacheImpl(context: Context) : UserNameCache {

    private val userNameAdapter = Moshi.Builder().build().adapter(UserName::class.java)
    private val preferences: SharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    override fun clear() {
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    override fun get(userRemoteId: String): String? {
        val cachedValue = preferences.getString(userRemoteId, null)
        return if (cachedValue == null) {
            null
        } else {
            val userName: UserName? = try {
                // Unreadable JSON is treated the same as a missing entry.
                userNameAdapter.fromJson(cachedValue)
            } catch (e: Exception) {
                null
            }
            // Example: an entry written 25 hours ago fails the check and yields null. The stale
            // entry is not removed, and a later set overwrites it.
            userName?.takeIf { it.createdAt > System.currentTimeMillis() - CACHING_TIME }?.name
        }

    }

    /**
     * Writing again replaces the entry and restarts its age. apply() saves asynchronously.
     */
    override fun set(userRemoteId: String, name: String) {
        val editor = preferences.edit()
        val userName = UserName(name)
        editor.putString(userRemoteId, userNameAdapter.toJson(userName))
        editor.apply()
    }

    /**
     * createdAt defaults to the construction time, which is how set timestamps each entry.
     */
    @JsonClass(generateAdapter = true)
    data class UserName(@Json(name = "name") val name: String, @Json(name = "created_at") val createdAt: Long = System.currentTimeMillis())

    companion object {
        private const val PREF_NAME = "user_name_cache"
        /**
         * 86,400,000 ms.
         */
        private val CACHING_TIME = TimeUnit.DAYS.toMillis(1)
    }
}
