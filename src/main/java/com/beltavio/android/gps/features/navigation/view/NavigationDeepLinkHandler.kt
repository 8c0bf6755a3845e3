/*
 * Carries a navigation target inside an Intent as a parcelled value and reads it back. The
 * companion holds the URI scheme and route names, plus the extra key. The sender must store a
 * DeepLink under EXTRA_DEEP_LINK for parseDeepLink to find it.
 */
package com.beltavio.android.gps.features.navigation.view

import android.content.Intent
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

class NavigationDeepLinkHandler {

    companion object {
        const val DEEP_LINK_SCHEME = "beltavio-gps"
        const val DEEP_LINK_ROUTE_ACTIVITY = "activity_tracking"
        const val DEEP_LINK_ROUTE_REFERAFRIEND = "refer_a_friend"

        const val EXTRA_DEEP_LINK = "extra_deep_link"
    }

    /**
     * Yields null when the intent itself is null or holds nothing under EXTRA_DEEP_LINK.
     */
    fun parseDeepLink(intent: Intent?): DeepLink? {
        return intent?.getParcelableExtra(EXTRA_DEEP_LINK)
    }

    sealed class DeepLink : Parcelable {
        @Parcelize
        class Map(val trackerRemoteId: String) : DeepLink()

        /**
         * Every field defaults to null, so an Activity link may name no tracker, date or
         * aggregation.
         */
        @Parcelize
        class Activity(
            val trackerRemoteId: String? = null,
            val date: Long? = null,
            val aggregation: NavigationIntentHandler.Result.Aggregation? = null
        ) : DeepLink()

        @Parcelize
        class Profile(val trackerRemoteId: String) : DeepLink()

        @Parcelize
        class Share(val trackerRemoteId: String) : DeepLink()

        /**
         * Carries no data, so a single shared object serves every referral link.
         */
        @Parcelize
        object LinkReferral : DeepLink()

    }
}
