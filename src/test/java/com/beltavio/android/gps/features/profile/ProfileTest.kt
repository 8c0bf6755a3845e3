/*
 * The tests drive the PROFILE tab of a logged-in user that startOnProfileTab sets up, each with
 * its own email and hardware id. Instead of opening the target screens, most checks read the
 * intent a click started through Robolectric's shadow. The failed-payment test passes a billing
 * event before the app starts, and the rating test drives pause and resume on the controller to
 * change stored counters. tearDown logs out after every test, so the next one starts without a
 * login or synced data.
 */
package com.beltavio.android.gps.features.profile

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.features.about.AboutActivity
import com.beltavio.android.gps.features.billing.view.BillingInvoiceActivity
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.premium.ui.activities.PremiumFeatureActivity
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.features.subscriptions.view.SubscriptionsActivity
import com.beltavio.android.gps.features.trackerlink.view.ui.activities.TrackerLinkActivity
import com.beltavio.android.gps.features.user.GpsUserDetailsActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.ui.util.UiSharedPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * The profile hub: the PROFILE tab of the main screen, its rows and the screens they open,
 * and the one question row it shows (rate the app, the failed payment, the premium upsell).
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ProfileTest {

    /**
     * A getter, so each use fetches the current test's application instead of one kept from
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Logout runs the launcher in logout mode, which wipes the login and the database before the
     * next test.
     */
    @After
    fun tearDown() = clearProcessRecords()

    @Test
    fun profileListsTheUserAndEachRowOpensItsScreen() {
        val navigation = startOnProfileTab(app, "anna@example.com", "HWPROF1").get()
        fun row(id: Int) = navigation.findViewById<View>(id)

        // The subtitle joins the first and last name given at sign-up, "Anna" and "Berg".
        assertEquals("Anna Berg", row(R.id.rl_profile_userdetails).findViewById<TextView>(R.id.tv_rownavigation_subtitle).text.toString())
        assertEquals(View.VISIBLE, row(R.id.rl_fragment_tracker_subscription).visibility)
        assertEquals(View.GONE, row(R.id.rl_profile_debug).visibility)
        // nextStartedActivity removes the intent it returns, so after each click it yields only
        // the screen that this row started; the ids follow the order of the classes expected
        // below.
        val opened = listOf(
            R.id.rl_profile_userdetails, R.id.rl_profile_trackerlink, R.id.rl_fragment_tracker_subscription,
            R.id.rl_profile_billing, R.id.rl_profile_settings, R.id.rl_fragment_profile_referafriend, R.id.rl_profile_about
        ).map { id ->
            row(id).performClick()
            // !! fails the test if a row starts an intent with no component.
            shadowOf(navigation).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(GpsUserDetailsActivity::class, TrackerLinkActivity::class, SubscriptionsActivity::class,
            BillingInvoiceActivity::class, SettingsActivity::class, ReferralActivity::class, AboutActivity::class).map { it.java.name }, opened)
    }

    @Test
    fun basicMonthlyPlanGetsThePremiumUpsellWhichOpensTheOffer() {
        val navigation = startOnProfileTab(app, "ben@example.com", "HWPROF2").get()
        val upsell = navigation.findViewById<View>(R.id.rl_fragment_tracker_upgrade)
        assertEquals(View.VISIBLE, upsell.visibility)
        // no payment problem: the upsell took the row, and neither the payment row nor its button shows
        assertEquals(View.GONE, navigation.findViewById<View>(R.id.rl_fragment_tracker_dunning).visibility)
        // isShown checks the button and all its ancestors, so a hidden parent also makes it false.
        assertFalse(navigation.findViewById<View>(R.id.btn_fragment_tracker_dunning).isShown)

        // The positive answer is the second child of the row's two-answer group.
        answer(upsell, positive = true)
        val offer = shadowOf(navigation).nextStartedActivity
        assertEquals(PremiumFeatureActivity::class.java.name, offer.component!!.className)
        // The extra must match the subscription's remote id, which is looked up by joining
        // subscription to tracker on the hardware id.
        assertEquals(subscriptionRemoteId("HWPROF2"), offer.getStringExtra("subscription_id_key"))
    }

    @Test
    fun failedPaymentShowsTheDunningRowWhichOpensThePaymentPage() {
        val navigation = startOnProfileTab(app, "cleo@example.com", "HWPROF3", billingEvent = "\"event\":\"payment_failed\"").get()
        val update = navigation.findViewById<View>(R.id.btn_fragment_tracker_dunning)
        // The wait alone does not fail the test; the assertion on the next line does.
        idleUntil(5000) { update.isShown }
        assertTrue(update.isShown)
        assertEquals(View.VISIBLE, navigation.findViewById<View>(R.id.rl_fragment_tracker_dunning).visibility)
        // Only one question row shows, so the payment row leaves no room for the upsell.
        assertEquals(View.GONE, navigation.findViewById<View>(R.id.rl_fragment_tracker_upgrade).visibility)

        navigation.findViewById<View>(R.id.btn_fragment_tracker_dunning).performClick()
        val web = shadowOf(navigation).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        // The payment page opens as an ACTION_VIEW link whose path ends in the tracker's hardware
        // id, followed by a query.
        assertTrue(web.dataString!!.startsWith("https://my.petlocator.example/#/resolve-dunning/HWPROF3?"))
    }

    @Test
    fun afterAWeekOfUseTheRatingQuestionLeadsToTheStore() {
        // The controller is kept instead of the activity, so the screen can be paused and resumed
        // below.
        val main = startOnProfileTab(app, "dora@example.com", "HWPROF4")
        // ten days and nine app starts later the user comes back to the profile
        main.pause()
        // The counters are written while the screen is paused, so the resume sees nine openings
        // and a first start ten days back.
        LocatorSharedPrefHelper.getInstance().getSharedPrefs().edit()
            .putInt("opening_count", 9)
            .putLong("app_first_time_opened_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(10))
            .commit()
        main.resume()
        idleUntil(1000) { false }
        val navigation = main.get()
        val question = navigation.findViewById<View>(R.id.rl_profile_question)
        assertEquals(View.VISIBLE, question.visibility)
        // The question text is formatted with the app name "Beltavio GPS".
        assertEquals(app.getString(R.string.rate_enjoyapp, "Beltavio GPS"), question.findViewById<TextView>(R.id.tv_questionrow_question).text.toString())

        // The row is answered positively twice; only after the second answer is the started intent
        // checked.
        answer(question, positive = true)
        answer(question, positive = true)
        assertEquals(Intent.ACTION_VIEW, shadowOf(navigation).nextStartedActivity.action)
        assertEquals(View.GONE, question.visibility)
        // A nonzero stored time shows the answer was recorded, not only that the row was hidden.
        assertNotEquals(0L, UiSharedPreferences.getInstance().rateDialogLastNotReviewedTime())
    }
}
