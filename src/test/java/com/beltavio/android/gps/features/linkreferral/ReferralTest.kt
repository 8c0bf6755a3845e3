/*
 * Drives the refer-a-friend screens against a local backend under Robolectric. Each test logs a
 * user in on the profile tab with startOnProfileTab, then reaches a referral screen by a tap, by
 * building the activity directly, or through a push intent to NavigationActivity.
 * clearProcessRecords runs after each test so that the next one starts with no records left over.
 */
package com.beltavio.android.gps.features.linkreferral

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.linkreferral.overview.view.ui.ReferralActivity
import com.beltavio.android.gps.features.linkreferral.success.view.ui.ReferralStatsActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.profile.clearProcessRecords
import com.beltavio.android.gps.features.profile.count
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.profile.sync
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Refer a friend: from the profile the user's referral link (from the stand-in) goes to the
 * share sheet, and the friends who signed up through it are listed from the link_referral table;
 * the beltavio-gps://refer_a_friend command of a push opens the same screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ReferralTest {

    /**
     * This is a getter, so each access asks Robolectric for the current test's application instead
     * of keeping one.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = clearProcessRecords()

    @Test
    fun referralLinkIsSharedAndAcceptedReferralsAreListed() {
        val navigation = startOnProfileTab(app, "anna@example.com", "HWREF1").get()
        // Anna refers Carl, who signs up: the stand-in marks the referral accepted
        callBackend("POST", "user/me/referrals", """{"invitee_email":"carl@example.com","invitee_name":"Carl"}""",
            token = CommonsSharedPrefHelper.getInstance().token)
        addAccount("carl@example.com", "secret34", "Carl", "Moe")
        // Carl's sign-up happens only on the backend, so sync has to bring the accepted referral
        // into the local link_referral table before the count below.
        sync()
        assertEquals(1, count("SELECT COUNT(*) FROM link_referral WHERE status = 'ACCEPTED'"))

        navigation.findViewById<View>(R.id.rl_fragment_profile_referafriend).performClick()
        // openStarted builds the activity that the navigation screen just started, so the tap
        // above must come first.
        val referral = openStarted(navigation, ReferralActivity::class.java).get()
        // The condition is never met, so this lets the screen's pending work run for the whole
        // 1000 ms.
        idleUntil(1000) { false }
        // the earned months head the screen, the offer stands above the list of friends
        val title = referral.findViewById<TextView>(R.id.tv_linkreferral_title)
        idleUntil { title.text.isNotEmpty() }
        // With one accepted referral, the title must equal the plural form for quantity 1, with 1
        // filled in and put in upper case.
        assertEquals(app.resources.getQuantityString(R.plurals.linkreferral_existingreferrals, 1, 1).uppercase(), title.text.toString())
        assertEquals(app.getString(R.string.referral_subtitle), referral.findViewById<TextView>(R.id.tv_referral_subtitle).text.toString())
        referral.findViewById<View>(R.id.btn_linkreferral_share).performClick()
        val chooser = shadowOf(referral).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual send intent in EXTRA_INTENT; the !! fails the test if
        // that extra is absent.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The id is cut from the raw JSON: for {"_id":"u42","email":...} the text after "_id":"
        // starts u42", and the part before the next quote is u42.
        val userId = callBackend("GET", "user/me", token = CommonsSharedPrefHelper.getInstance().token).substringAfter("\"_id\":\"").substringBefore('"')
        // a whole URL on the stand-in's own address, on the text's last line
        assertEquals("${backend.url()}/refer-a-friend?user=$userId", share.getStringExtra(Intent.EXTRA_TEXT)!!.substringAfterLast('\n'))

        referral.findViewById<View>(R.id.rl_referral_freemonthscontainer).performClick()
        val stats = openStarted(referral, ReferralStatsActivity::class.java).get()
        idleUntil(1000) { stats.findViewById<RecyclerView>(R.id.rv_referralstats_referrals).childCount == 1 }
        val row = stats.findViewById<RecyclerView>(R.id.rv_referralstats_referrals).getChildAt(0)
        assertEquals("Carl", row.findViewById<TextView>(R.id.tv_referralstats_name).text.toString())
    }

    @Test
    fun statsWithoutAcceptedReferralsShowTheCountOfNone() {
        val navigation = startOnProfileTab(app, "dora@example.com", "HWREF3").get()
        // Dora has no referral, so no accepted row exists before the stats screen opens.
        assertEquals(0, count("SELECT COUNT(*) FROM link_referral WHERE status = 'ACCEPTED'"))

        // The stats screen is built straight from its class rather than reached through the
        // referral screen.
        val stats = Robolectric.buildActivity(ReferralStatsActivity::class.java).setup().get()
        val info = stats.findViewById<TextView>(R.id.tv_referralstats_info)
        idleUntil(3000) { info.text.isNotEmpty() }
        // With no accepted referral, the subtitle is the plural form for quantity 0 with 0 filled
        // in.
        assertEquals(app.resources.getQuantityString(R.plurals.referralstats_freemonthssubtitle, 0, 0), info.text.toString())
        assertEquals(0, stats.findViewById<RecyclerView>(R.id.rv_referralstats_referrals).adapter!!.itemCount)
        navigation.finish()
    }

    @Test
    fun referAFriendCommandOfAPushOpensTheReferralScreen() {
        // This only logs Ben in; the test builds its own NavigationActivity from the push intent
        // below.
        startOnProfileTab(app, "ben@example.com", "HWREF2")
        // the main screen as a tapped push opens it: its data as the intent's extras
        val pushed = Intent(app, NavigationActivity::class.java)
            .putExtra("notification_type", "command")
            .putExtra("notification_action", "open_url")
            .putExtra("reference", "beltavio-gps://refer_a_friend")
        val navigation = Robolectric.buildActivity(NavigationActivity::class.java, pushed).setup().get()
        // the screen handles its intent once the location question is answered; the user declines
        val asked = shadowOf(navigation).lastRequestedPermission
        // Answers the last permission request with its own request code and one PERMISSION_DENIED
        // for each requested permission.
        navigation.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idleUntil(1000) { false }
        // The next activity the navigation screen started must be ReferralActivity, compared by
        // class name.
        assertEquals(ReferralActivity::class.java.name, shadowOf(navigation).nextStartedActivity.component!!.className)
    }
}
