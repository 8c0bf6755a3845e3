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
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.features.subscriptions.view.SubscriptionsActivity
import com.beltavio.android.gps.features.trackerlink.view.ui.activities.TrackerLinkActivity
import com.beltavio.android.gps.features.user.GpsUserDetailsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 57, the profile hub: the PROFILE tab of the main screen, its rows and the screens they open. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ProfileTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun profileListsTheUserAndEachRowOpensItsScreen() {
        val navigation = startOnProfileTab(app, "anna@example.com", "HWPROF1").get()
        fun row(id: Int) = navigation.findViewById<View>(id)

        assertEquals(View.VISIBLE, row(R.id.rl_fragment_tracker_subscription).visibility)
        assertEquals(View.GONE, row(R.id.rl_profile_debug).visibility)
        val opened = listOf(
            R.id.rl_profile_userdetails, R.id.rl_profile_trackerlink, R.id.rl_fragment_tracker_subscription,
            R.id.rl_profile_billing, R.id.rl_profile_settings, R.id.rl_fragment_profile_referafriend, R.id.rl_profile_about
        ).map { id ->
            row(id).performClick()
            shadowOf(navigation).nextStartedActivity.component!!.className
        }
        assertEquals(listOf(GpsUserDetailsActivity::class, TrackerLinkActivity::class, SubscriptionsActivity::class,
            BillingInvoiceActivity::class, SettingsActivity::class, ReferralActivity::class, AboutActivity::class).map { it.java.name }, opened)
    }
}
