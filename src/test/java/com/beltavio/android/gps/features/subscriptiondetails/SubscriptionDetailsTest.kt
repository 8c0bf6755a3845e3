/*
 * Opens the subscription details from a tapped subscription push. The helper posts the push,
 * syncs, taps it and answers the main screen's location request before returning that screen. The
 * first test checks that the details carry the backend's subscription id, that the tracker screen
 * lies beneath them, and that the premium upgrade fails at the payment while the plan stays basic.
 * The second puts the subscription into dunning before start and checks that the details' action
 * starts a view intent for the resolve-dunning page of that tracker.
 */
package com.beltavio.android.gps.features.subscriptiondetails

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.subscriptiondetails.view.SubscriptionDetailsActivity
import com.beltavio.android.gps.features.tracker.view.ui.TrackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Subscription details from a subscription push, over the tracker screen (its premium
 * upgrade is declined), and from the tracker screen (a failed payment: the details' call to
 * action opens the web page that fixes it).
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SubscriptionDetailsTest {

    /** The user taps the subscription push of the tracker; answers the main screen it opens. */
    private fun subscriptionPushOpens(type: String, hwId: String): Activity {
        // The push names the tracker by its hardware id in reference; the type selects which
        // subscription message it is.
        val notification = AppRun.pushArrives(mapOf("type" to type, "reference" to hwId, "alert" to "Your subscription", "title" to "Rex"))
        // The sync runs to its end before the notification is tapped.
        awaitSync()
        val main = AppRun.tap(notification)
        assertTrue(main is NavigationActivity)
        // the main screen asks for the location first, then handles the push
        AppRun.answerPermissions(main, grant = false)
        return main
    }

    private fun subscriptionId(hwId: String) =
        Backend.call("GET", "v3/payment/tracker/$hwId/activation_status", token = Backend.token("sam@example.com"))!!.asJsonObject["subscription_id"].asString

    @Test
    fun theExpiresSoonPushOpensTheSubscriptionDetailsOverTheTrackerScreen() {
        Backend.account("sam@example.com")
        Backend.tracker("sam@example.com", "TGSAM001", "Rex")
        AppRun.start("sam@example.com")
        // The tracker's subscription must be in the local database before the push arrives, so the
        // details have a row to show.
        synced { count("SELECT COUNT(*) FROM subscription WHERE tracker_id = 'TGSAM001'") == 1 }

        val main = subscriptionPushOpens("subscription_expires_soon", "TGSAM001") as NavigationActivity
        val details = AppRun.openNext()
        assertTrue(details is SubscriptionDetailsActivity)
        assertEquals(subscriptionId("TGSAM001"), details.intent.getStringExtra("extra_subscription_id"))
        // under it, the main screen shows the tracker screen
        assertTrue(main.supportFragmentManager.fragments.filterIsInstance<TrackerFragment>().single().isVisible)
        synced { main.getString(R.string.subscriptionactivity_billinginterval_monthly_subtitle) in texts(details) }
        assertTrue(details.getString(R.string.all_inactive) in texts(details))

        // its call to action offers premium; the upgrade takes a payment, which the stand-in declines
        synced { details.getString(R.string.str_upgrade_premium) in texts(details) }
        details.findViewById<View>(R.id.btn_subscription_action).performClick()
        // Lets the click's work run, so the confirmation dialog exists before its positive button
        // is pressed.
        AppRun.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        synced { details.getString(R.string.str_updatepayment_upgradecallfailed_message) in texts(details) }
        // The declined payment leaves the plan on the backend as basic.
        assertEquals("basic", Backend.get("sam@example.com", "subscription", subscriptionId("TGSAM001"))["plan_type_used"].asString)
    }

    @Test
    fun aFailedPaymentIsFixedFromTheDetailsThroughTheWebPageForTheTracker() {
        Backend.account("sam.dunning@example.com")
        Backend.tracker("sam.dunning@example.com", "TGSAM002", "Rex")
        // The failed payment is set on the backend before start, so the synced subscription has
        // dunning_since above zero.
        Backend.call("PUT", "_admin/billing", Backend.json("tracker" to "TGSAM002", "event" to "payment_failed"))
        AppRun.start("sam.dunning@example.com")
        synced { count("SELECT COUNT(*) FROM subscription WHERE tracker_id = 'TGSAM002' AND dunning_since > 0") == 1 }

        subscriptionPushOpens("subscription_expired", "TGSAM002")
        val details = AppRun.openNext()
        assertTrue(details is SubscriptionDetailsActivity)
        synced { details.getString(R.string.str_subscription_dunning) in texts(details) }
        val action = details.findViewById<View>(R.id.btn_subscription_action)
        assertTrue(details.getString(R.string.subscriptionactivity_updatepayment) in texts(action))
        action.performClick()

        // The web page is never opened here; the shadow returns the started intent so its action
        // and address can be checked.
        val page = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertTrue(page.dataString!!, page.dataString!!.contains("resolve-dunning/TGSAM002"))
    }
}
