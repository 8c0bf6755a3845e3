package com.beltavio.android.gps.features.emailverification

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.karta.karta.view.KartaFragment
import com.beltavio.android.gps.features.login.AccountFixtures
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.requestBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The map's message box tells a user who has not verified the address so, and opens the
 * e-mail verification; the mail is sent again, and the address is changed (an invalid one is refused
 * before anything is sent) on the stand-in and on the phone.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class EmailVerificationTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The verification mails the stand-in sent to this address. */
    private fun verifyMails(email: String) = JsonParser.parseString(requestBackend("GET", "_admin/outbox").second).asJsonArray
        .map { it.asJsonObject }.count { it.get("subject").asString == "verify_email" && it.get("to").asString == email }

    @Test
    fun mapMessageBoxOpensVerificationWhichResendsAndChangesTheAddress() {
        runInitProviders(app)
        AccountFixtures.startFacebookSdk(app)
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        addAccount("ida@example.com", "secret12", "Ida", "Ek")
        assertEquals(200, requestBackend("POST", "_admin/tracker", """{"email":"ida@example.com","hw_id":"MAIL1","pet_name":"Bo","pet_type":"DOG"}""").first)
        val main = AccountFixtures.logInWithSyncedData(app, "ida@example.com", "secret12") as FragmentActivity
        val token = CommonsSharedPrefHelper.getInstance().token

        val karta = main.supportFragmentManager.fragments.filterIsInstance<KartaFragment>().single()
        // the map's message box tells the unverified user so, and a tap on it opens the verification
        val box = karta.requireView().findViewById<View>(R.id.rl_map_subheader)
        val message = box.findViewById<TextView>(R.id.tv_kartamessage)
        idleUntil(10000) { box.isShown && message.text.toString() == app.getString(R.string.error_emailnotactivated) }
        assertEquals(app.getString(R.string.error_emailnotactivated), message.text.toString())
        shadowOf(app).clearNextStartedActivities()
        box.performClick()
        val verification = AccountFixtures.open<Activity>(shadowOf(app).nextStartedActivity)
        assertEquals(EmailVerificationActivity::class.java, verification.javaClass)
        assertTrue(AccountFixtures.shownTexts(verification.window.decorView)
            .contains(verification.getString(R.string.verifyemail_unabletoverify, "ida@example.com")))

        // resend: the stand-in sends the verification mail again
        val mailsBefore = verifyMails("ida@example.com")
        verification.findViewById<View>(R.id.btn_verifyemail_resend).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(mailsBefore + 1, verifyMails("ida@example.com"))

        // an invalid address is refused on the phone: nothing reaches the stand-in
        val field = verification.findViewById<MaterialSingleLineEditText>(R.id.view_verifyemail_updateemail)
        field.valueEditView.setText("ida.example.com")
        verification.findViewById<View>(R.id.btn_verifyemail_updateemail).performClick()
        assertEquals(verification.getString(R.string.all_notvalidemail), field.valueTextInputLayout.error.toString())
        assertEquals("ida@example.com", AccountFixtures.userOnServer(token).get("email").asString)
        // the update button is off until the address is edited; the resend button stays on
        val update = verification.findViewById<View>(R.id.btn_verifyemail_updateemail)
        assertFalse(update.isEnabled)
        assertTrue(verification.findViewById<View>(R.id.btn_verifyemail_resend).isEnabled)

        // the address of another account: the stand-in's validation refuses it
        addAccount("other@example.com", "secret12", "Olle", "Berg")
        field.valueEditView.setText("other@example.com")
        assertTrue(update.isEnabled)
        verification.findViewById<View>(R.id.btn_verifyemail_updateemail).performClick()
        val taken = verification.getString(R.string.changemail_invalidmail)
        idleUntil { field.valueTextInputLayout.error?.toString() == taken }
        assertEquals(taken, field.valueTextInputLayout.error.toString())
        assertEquals("ida@example.com", AccountFixtures.userOnServer(token).get("email").asString)

        // a valid one is validated by the stand-in, held there and stored on the phone
        field.valueEditView.setText("ida.ek@example.com")
        verification.findViewById<View>(R.id.btn_verifyemail_updateemail).performClick()
        idleUntil { LocatorDatabaseService.getInstance().user.getUserInfo().email == "ida.ek@example.com" }
        assertEquals("ida.ek@example.com", AccountFixtures.userOnServer(token).get("email").asString)
        assertEquals("ida.ek@example.com", LocatorDatabaseService.getInstance().user.getUserInfo().email)
        assertEquals(1, verifyMails("ida.ek@example.com"))
    }
}
