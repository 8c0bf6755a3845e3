/*
 * Keeps the terms-of-service and privacy-policy acceptance times, in seconds, in a private
 * SharedPreferences file, and reads each one back as null when it is absent or zero. termsUpdated
 * stamps both keys with the same current second, and reset empties the file.
 */
package com.beltavio.android.ui.feature.terms.repository.data

import android.content.Context
import com.beltavio.android.utils.context.BeltavioUtils
import java.util.concurrent.TimeUnit

/**
 * Stores the times (in seconds) at which the terms of service and the privacy policy
 * were last accepted.
 */

class TermsPreferences {

    companion object {
        const val KEY_PREFERENCES = "terms_preferences"
        const val KEY_TOS_ACCEPTED = "tos_accepted_at"
        const val KEY_PRIVACYPOLICY_ACCEPTED = "privacy_policy_accepted_at"
    }

    private val preferences = BeltavioUtils.getAppContext().getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE)

    val tosAcceptedAt: Long?
        get() {
            val tosAcceptedAt = preferences.getLong(KEY_TOS_ACCEPTED, 0L)
            // Zero is both the getLong default and the never-accepted sentinel, so a missing key
            // and a stored 0 both read as null.
            return if (tosAcceptedAt == 0L) null else tosAcceptedAt
        }

    val privacyPolicyAcceptedAt: Long?
        get() {
            val prAcceptedAt = preferences.getLong(KEY_PRIVACYPOLICY_ACCEPTED, 0L)
            return if (prAcceptedAt == 0L) null else prAcceptedAt
        }

    fun termsUpdated() {
        // The conversion truncates to whole seconds, so 5999 ms gives 5.
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        preferences.edit()
            .putLong(KEY_TOS_ACCEPTED, now)
            .putLong(KEY_PRIVACYPOLICY_ACCEPTED, now)
            .apply()
    }

    fun reset() {
        preferences.edit()
            .clear()
            .apply()
    }

}
