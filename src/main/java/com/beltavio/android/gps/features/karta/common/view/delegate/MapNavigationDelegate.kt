/*
 * Opens the screens reachable from the map by starting activities on the given context, either
 * from an explicit activity class or from a system settings action. The tracker and subscription
 * state screens build their intents through the target's newIntent. The premium and geofence
 * screens get their id as an extra, and its string key has to match the one that screen reads.
 */
package com.beltavio.android.gps.features.karta.common.view.delegate

import android.content.Context
import android.content.Intent
import android.provider.Settings

import androidx.annotation.RequiresApi

import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.features.emailverification.EmailVerificationActivity
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.states.subscription.view.SubscriptionStateInfoActivity
import com.beltavio.android.gps.features.states.tracker.view.TrackerStateInfoActivity

class MapNavigationDelegate(private val context: Context) {
    fun showEmailVerification() {
        context.startActivity(Intent(context, EmailVerificationActivity::class.java))
    }

    fun showTrackerStateActivity(trackerId: Long, openedBy: DeviceStatesAnalytics.OpenedBy) {
        context.startActivity(
            TrackerStateInfoActivity.newIntent(
                context,
                trackerId,
                openedBy
            )
        )
    }

    fun showSubscriptionStateActivity(trackerId: Long, openedBy: DeviceStatesAnalytics.OpenedBy) {
        context.startActivity(
            SubscriptionStateInfoActivity.newIntent(
                context,
                trackerId,
                openedBy
            )
        )
    }

    /**
     * The id goes in as a String extra under "subscription_id_key", while the geofence screen
     * below gets a Long extra instead.
     */
    fun showPremiumFeatureActivity(subscriptionRemoteId: String) {
        context.startActivity(Intent(context, PremiumFeatureActivity::class.java).apply {
            putExtra("subscription_id_key", subscriptionRemoteId)
        })
    }

    fun showGeofenceOverviewScreen(trackerId: Long) {
        context.startActivity(Intent(context, GeofenceOverviewActivity::class.java).apply {
            putExtra("extra_tracker_id", trackerId)
        })
    }

    fun showLocationSettings() {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    /**
     * Settings.Panel was added in API 29, so callers must check the SDK level before calling this.
     */
    @RequiresApi(29)
    fun showNetworkSettings() {
        context.startActivity(Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY))
    }
}
