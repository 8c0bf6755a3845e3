/*
 * Starts on the profile tab with one tracker per account and drives the subscriptions list, the
 * premium offer and the payment interval screen. openSubscriptions waits for the list's single
 * row, and actionButton then reaches that row's button. planOf reads the synced plan and interval
 * from the local database. Some tests pass a billing event that sets up a paused, planned-pause or
 * expired subscription. Each test checks the message shown and then either the synced columns, the
 * intent started, or the plan stored after a sync. Upgrades that take a payment leave the plan at
 * basic monthly, while the yearly change is stored.
 */
package com.beltavio.android.gps.features.subscriptions

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.paymentinterval.ChangePaymentIntervalActivity
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.profile.answer
import com.beltavio.android.gps.features.profile.clearProcessRecords
import com.beltavio.android.gps.features.profile.count
import com.beltavio.android.gps.features.profile.dialogMessage
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.pressDialogButton
import com.beltavio.android.gps.features.profile.shows
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.profile.subscriptionRemoteId
import com.beltavio.android.gps.features.profile.sync
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.subscriptions.view.SubscriptionsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialLineLink
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * My subscriptions (from the profile), the premium offer and the change of the
 * payment interval. Upgrades that take a payment are declined by the stand-in; one that takes none
 * is stored on it.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SubscriptionsTest {

    /**
     * Read anew on each use, so it always gives the running test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, whether the test passed or failed.
     */
    @After
    fun tearDown() = clearProcessRecords()

    /** The subscriptions screen, opened from the profile's subscription row, once its list is shown. */
    private fun openSubscriptions(navigation: NavigationActivity): SubscriptionsActivity {
        // Each account here has a single tracker, so the list is ready once it holds one row.
        navigation.findViewById<View>(R.id.rl_fragment_tracker_subscription).performClick()
        val screen = openStarted(navigation, SubscriptionsActivity::class.java).get()
        idleUntil(5000) { screen.findViewById<RecyclerView>(R.id.rv_subscriptions_subscriptions).childCount == 1 }
        return screen
    }

    /**
     * Valid only after openSubscriptions, since it takes the list's first and only row.
     */
    private fun actionButton(screen: SubscriptionsActivity) =
        screen.findViewById<RecyclerView>(R.id.rv_subscriptions_subscriptions).getChildAt(0).findViewById<View>(R.id.btn_subscriptionitem_action)

    /**
     * Joins the subscription to its tracker through the tracker's remote id and concatenates plan
     * and interval with a space, giving for instance "basic monthly"; with no matching row,
     * getString throws.
     */
    private fun planOf(hwId: String): String =
        SqlBriteDatabase.database.query("SELECT s.plan_type_used || ' ' || s.billing_interval FROM subscription s JOIN tracker t ON s.tracker = t._remoteId WHERE t.hw_id = ?", hwId)
            .use { it.moveToFirst(); it.getString(0) }

    @Test
    fun premiumUpgradeFromTheListIsDeclined() {
        val screen = openSubscriptions(startOnProfileTab(app, "anna@example.com", "HWSUB1").get())
        assertTrue(shows(screen, app.getString(R.string.subscriptions_btn_upgradepremium)))

        actionButton(screen).performClick()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(shows(screen, app.getString(R.string.subscriptions_message_premiumfailure)))
        assertEquals("basic monthly", planOf("HWSUB1"))
    }

    @Test
    fun plannedPaymentPauseIsCancelled() {
        // The billing event is a JSON fragment without braces, and until lies 30 days ahead in
        // epoch seconds: now + 30 × 86400 = now + 2592000.
        val screen = openSubscriptions(startOnProfileTab(app, "ben@example.com", "HWSUB2",
            billingEvent = "\"event\":\"payment_pause\",\"until\":${System.currentTimeMillis() / 1000 + 30 * 86400}").get())
        assertTrue(shows(screen, app.getString(R.string.subscriptions_btn_resumefuturepause)))

        actionButton(screen).performClick()
        assertTrue(shows(screen, app.getString(R.string.subscriptions_message_paymentpausesuccess)))
        // the screen syncs: no pause is planned any more
        idleUntil(20000) { count("SELECT COUNT(*) FROM subscription WHERE recurring_paused_until > 0") == 0 }
        assertEquals(0, count("SELECT COUNT(*) FROM subscription WHERE recurring_paused_until > 0"))
    }

    @Test
    fun pausedServiceIsResumed() {
        val screen = openSubscriptions(startOnProfileTab(app, "cleo@example.com", "HWSUB3",
            billingEvent = "\"event\":\"service_pause\",\"until\":${System.currentTimeMillis() / 1000 + 30 * 86400}").get())
        assertTrue(shows(screen, app.getString(R.string.subscriptions_btn_resumeservice)))

        actionButton(screen).performClick()
        assertTrue(shows(screen, app.getString(R.string.subscriptions_message_servicepausesuccess)))
        // The wait ends once the status is ACTIVE; the check that follows also requires
        // service_paused_until to be cleared.
        idleUntil(20000) { count("SELECT COUNT(*) FROM subscription WHERE status = 'ACTIVE'") == 1 }
        assertEquals(1, count("SELECT COUNT(*) FROM subscription WHERE status = 'ACTIVE' AND service_paused_until IS NULL"))
    }

    @Test
    fun expiredSubscriptionIsReactivatedThroughTheActivationScreen() {
        // An expired subscription needs no until value in its event.
        val screen = openSubscriptions(startOnProfileTab(app, "dora@example.com", "HWSUB4", billingEvent = "\"event\":\"expired\"").get())
        assertTrue(shows(screen, app.getString(R.string.subscriptions_btn_reactivate)))

        actionButton(screen).performClick()
        // Read from the shadow without launching the React screen; the extra names the tracker to
        // reactivate.
        val activation = shadowOf(screen).nextStartedActivity
        assertEquals(TrackerActivationReactActivity::class.java.name, activation.component!!.className)
        assertEquals("HWSUB4", activation.getStringExtra("extra_trackerid"))
    }

    @Test
    fun premiumOfferFromTheProfileIsDeclinedAtThePayment() {
        val navigation = startOnProfileTab(app, "emil@example.com", "HWSUB5").get()
        // The upgrade row is answered with the positive choice before the offer screen is awaited.
        answer(navigation.findViewById(R.id.rl_fragment_tracker_upgrade), positive = true)
        val offer = openStarted(navigation, PremiumFeatureActivity::class.java).get()
        // The offer's upgrade call must reach SUCCESS before its title, which names the pet and
        // tracker as "Rex (#HWSUB5)", is read.
        idleUntil(5000) { offer.mUpgradeCallState == PremiumFeatureActivity.SUCCESS }
        assertEquals(app.getString(R.string.premiumfeature_upgradetitle, "Rex (#HWSUB5)"), offer.findViewById<android.widget.TextView>(R.id.tv_premiumfeature_title).text.toString())

        offer.findViewById<RecyclerView>(R.id.rv_premiumfeaturefragment_list).getChildAt(0)
            .findViewById<MaterialLineLink>(R.id.view_premiumrow_feature).valueEditView.performClick()
        // The condition is never true, so the looper runs for the whole limit and the row's click
        // has time to switch the offer to its detail state.
        idleUntil(500) { false }
        assertEquals(PremiumFeatureActivity.DETAIL, offer.mCurrentUiState)
        offer.findViewById<View>(R.id.btn_premiumfeature_upgrade).performClick()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The payment step is declined, so the failure message shows and the plan stays basic
        // monthly.
        idleUntil(5000) { dialogMessage() == app.getString(R.string.str_updatepayment_upgradecallfailed_message) }
        assertEquals(app.getString(R.string.str_updatepayment_upgradecallfailed_message), dialogMessage())
        assertEquals("basic monthly", planOf("HWSUB5"))
    }

    @Test
    fun yearlyPaymentIsChosenFromTheSubscriptionsAndStored() {
        // a premium plan is offered the yearly interval first
        val navigation = startOnProfileTab(app, "finn@example.com", "HWSUB6").get()
        // Set on the backend after start; the sync brings the premium plan into the local database
        // before the list opens, so the list offers the yearly interval.
        callBackend("PUT", "_admin/subscription", """{"tracker":"HWSUB6","plan_type_used":"premium"}""")
        sync()
        val screen = openSubscriptions(navigation)
        assertTrue(shows(screen, app.getString(R.string.subscriptions_btn_upgradeyearly)))

        actionButton(screen).performClick()
        val interval = openStarted(screen, ChangePaymentIntervalActivity::class.java).get()
        // the next payment is the yearly price (ten months at 7.99), with two decimals
        assertTrue(texts(interval).any { "€79.90 " in it })
        // This change takes no payment, so the backend stores it and the success message shows.
        interval.findViewById<View>(R.id.btn_updatepaymentactivity_changenow).performClick()
        idleUntil(5000) { dialogMessage() == app.getString(R.string.str_updatepayment_upgradecallsuccess_message) }
        assertEquals(app.getString(R.string.str_updatepayment_upgradecallsuccess_message), dialogMessage())
        // A second sync brings the new interval into the local database, where planOf reads it.
        sync()
        assertEquals("premium yearly", planOf("HWSUB6"))
        // The interval screen's option model holds the same subscription id as the local row.
        assertEquals(subscriptionRemoteId("HWSUB6"), interval.mPaymentUpgradeOptionModel.mSubscriptionId)
    }
}
