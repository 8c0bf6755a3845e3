package com.beltavio.android.gps.common.data

/**
 * Maps a user's remote id to a cached display name.
 */
interface UserNameCache {
    fun clear()
    fun get(userRemoteId: String): String?
    fun set(userRemoteId: String, name: String)

}
