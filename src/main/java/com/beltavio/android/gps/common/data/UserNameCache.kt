/*
 * Declares reading, writing and wiping of names keyed by user remote id.
 */
package com.beltavio.android.gps.common.data

interface UserNameCache {
    fun clear()
    operator fun get(userRemoteId: String): String?
    operator fun set(userRemoteId: String, name: String)

}
