/*
 * Builds the app's outbound web links in three groups: Misc for site, billing and upsell pages, a
 * blog group, and a helpdesk group handed to the LinkService base. Fixed links are parsed once,
 * lazily. Billing links are rebuilt on every read from the current environment and the stored
 * token. Helpdesk article links go through getHelpCenterLink, and the adaptHelpdeskLink override
 * appends the remote ids of all stored trackers.
 */
package com.beltavio.android.gps.utils.links

import android.content.Context
import android.net.Uri
import com.beltavio.android.commons.util.BlogLinkCreator
import com.beltavio.android.commons.util.links.LinkService
import com.beltavio.android.commons.util.toUri
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.Constants
import java.util.Locale

class GpsLinkService(
    context: Context,
    databaseService: LocatorDatabaseService,
    val preferences: LocatorSharedPrefHelper
) : LinkService<GpsLinkService.GpsHelpDeskLinkService>(
    context = context,
    helpdesk = GpsLinkService.GpsHelpDeskLinkService(context, databaseService)
) {
    val misc = Misc()

    val blog = GpsBlogLinkService()

    inner class Misc {
        // Lazy delegates parse the constant on first access and reuse that Uri for the life of
        // this GpsLinkService.
        val webApp: Uri by lazy { WEB_APP.toUri() }

        val trackerPage: Uri by lazy { TRACKER_PAGE.toUri() }

        /**
         * ?token=<token> appended if currently user logged in
         */
        val invoices: Uri
            get() {
                // A when used as an expression must cover every Environment value, so adding an
                // environment requires a branch here and in getPaymentInfo.
                val base = when (Constants.instance.environment) {
                    Constants.Environment.STAGING -> INVOICES_URL_STAGE
                    Constants.Environment.PRODUCTION -> INVOICES_URL_PROD
                }

                // The token is read on every access and not cached, so logging in or out changes
                // the next result. For example, with token "abc" in production the result is
                // ".../billing/invoices?token=abc". Because the base contains '#', the "?token="
                // part ends up inside the URI fragment.
                val token = LocatorSharedPrefHelper.getInstance().token
                return (if (token != null) base + TOKEN + token else base)
                    .toUri()
            }

        /**
         * ?token=<token> appended if currently user logged in
         */
        fun getPaymentInfo(trackerHwId: String): Uri {
            val base = when (Constants.instance.environment) {
                // The hardware id is concatenated without encoding as the last path piece. For
                // example, id "X1" with token "t" gives ".../resolve-dunning/X1?token=t".
                Constants.Environment.STAGING -> PAYMENT_INFO_URL_STAGE + trackerHwId
                Constants.Environment.PRODUCTION -> PAYMENT_INFO_URL_PROD + trackerHwId
            }

            val token = LocatorSharedPrefHelper.getInstance().token
            return (if (token != null) base + TOKEN + token else base)
                .toUri()
        }

        val reactivateTracker: Uri by lazy { REACTIVATE_TRACKER_URL.toUri() }

        val demoModeGuestUpsell: Uri by lazy { DEMO_MODE_UPSELL_GUEST.toUri() }

        val demoModeUpsell: Uri by lazy { DEMO_MODE_UPSELL.toUri() }
    }

    /**
     * Locale.getDefault() is read once, when this object is constructed, so a later locale change
     * does not affect blog links already created.
     */
    class GpsBlogLinkService : BlogLinkCreator("gps-app", Locale.getDefault().language) {
        /**
         * Each blog link is generated on first use and then kept.
         */
        val about by lazy { generateBlogLink("bloglink-about") }
        val tabbar by lazy { generateBlogLink("bloglink-tabbar") }
    }

    class GpsHelpDeskLinkService(
        context: Context,
        private val databaseService: LocatorDatabaseService
    ) : Helpdesk(context = context, databaseService = databaseService) {

        override fun adaptHelpdeskLink(uriBuilder: Uri.Builder): Uri.Builder {
            // All trackers are loaded from the database on every call. Their remote ids are
            // comma-joined, and an empty list gives an empty "tracker" value. appendQueryParameter
            // encodes the value, commas included.
            val trackers = databaseService.tracker.allTracker
            return uriBuilder.appendQueryParameter("tracker", trackers.joinToString(",") { it.remoteId })
        }

        val articles = Article()

        inner class Article {
            // These are getters rather than lazy values, so each read calls getHelpCenterLink
            // again.
            val turnedOff: Uri get() = getHelpCenterLink("https://help.petlocator.example/hc/articles/205507442")

            val outOfBattery: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/articles/115003172485")

            val noPositionReport: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/gen/articles/115003067125")

            val notReporting: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/gen/articles/115002954289")

            val inaccuratePosition: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/gen/articles/115002612125")

            val notificationTroubles: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/en-us/articles/115003247345")

            val noSubscription: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/gen/articles/205721161")

            val noNetworkConnection: Uri
                get() = getHelpCenterLink("https://help.petlocator.example/hc/en-us/articles/205664301")
        }

        val faq: Uri get() = getHelpCenterLink("https://help.petlocator.example/hc/gen/categories/200580461")
    }

    companion object {
        private const val WEB_APP = "https://my.petlocator.example"
        private const val TRACKER_PAGE =
            "https://petlocator.example/gen/co/tracker?utm_medium=link&utm_source=gps-app-android&utm_campaign=gps-activity-monitoring"

        private const val DEMO_MODE_UPSELL =
            "https://petlocator.example/gen/?utm_medium=link&utm_source=gps-app-android&utm_campaign=demo-mode"
        private const val DEMO_MODE_UPSELL_GUEST =
            "https://petlocator.example/gen/?utm_medium=link&utm_source=gps-app-android&utm_campaign=demo-mode"
        private const val REACTIVATE_TRACKER_URL = "www.petlocator.example/reactivate"

        private const val INVOICES_URL_PROD = "https://my.petlocator.example/#/settings/billing/invoices"
        private const val PAYMENT_INFO_URL_PROD = "https://my.petlocator.example/#/resolve-dunning/"
        private const val INVOICES_URL_STAGE =
            "https://my-stage.petlocator.example/#/settings/billing/invoices"
        private const val PAYMENT_INFO_URL_STAGE =
            "https://my-stage.petlocator.example/#/resolve-dunning/"
        /**
         * This separator begins with '?', so it only works for bases that carry no query string of
         * their own.
         */
        private const val TOKEN = "?token="
    }
}
