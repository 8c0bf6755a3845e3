/*
 * Records per account email, in a private preferences file, that tracker onboarding was consumed;
 * only the key's presence is checked, not the stored timestamp.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.common

import android.content.Context

import com.beltavio.android.gps.data.database.LocatorDatabaseService

class TrackerOnboardingPreferences(context: Context) {
    private val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * With no account email this returns true, so onboarding counts as consumed.
     */
    fun isOnboardingConsumed() = accountEmail?.let { preferences.all.containsKey(it) } ?: true
    fun consumeOnboarding() {
        // Does nothing when there is no account email.
        accountEmail?.let { consumeOnboarding(it) }
    }

    fun clear() = preferences.edit().clear().apply()

    fun consumeOnboarding(email: String) {
        preferences.edit().putLong(email, System.currentTimeMillis()).apply()
    }

    private val accountEmail: String? get() = LocatorDatabaseService.getInstance().user.getUserInfo().email

    companion object {
        const val PREF_NAME = "tracker_onboarding"
    }
}
