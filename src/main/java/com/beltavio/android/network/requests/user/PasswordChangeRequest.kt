/*
 * Body for a password change, carrying a version, a type, the current password and the new one,
 * each as a required string under its own wire name.
 */
package com.beltavio.android.network.requests.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.jvm.JvmStatic

@JsonClass(generateAdapter = true)
data class PasswordChangeRequest(
    @Json(name = "_version")
    val version: String,

    @Json(name = "_type")
    val type: String,

    @Json(name = "pwd_old")
    val currentPassword: String,

    @Json(name = "pwd")
    val newPassword: String
) {

    companion object {
        /**
         * JvmStatic lets Java call create on the class itself; the type is always fixed to "user",
         * so callers supply only the other three values.
         */
        @JvmStatic
        fun create(
            _version: String,
            _currentPassword: String,
            _newPassword: String
        ) = PasswordChangeRequest(
            version = _version,
            type = "user",
            currentPassword = _currentPassword,
            newPassword = _newPassword
        )
    }
}
