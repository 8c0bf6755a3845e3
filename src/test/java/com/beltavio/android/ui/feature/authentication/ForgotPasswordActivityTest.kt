/*
 * Tests the forgot-password screen reached from the login screen, against a local backend whose
 * outbox records what it sends. request seeds an account, types an address on the login screen,
 * opens ForgotPasswordActivity through openNext and taps reset. The first test checks the
 * confirmation dialog, the reset mail and the screen closing. The second drives the activity's
 * lifecycle itself, to check that an answer arriving after the screen is destroyed shows no
 * dialog.
 */
package com.beltavio.android.ui.feature.authentication

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.openLoginScreen
import com.beltavio.android.gps.openNext
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.forgotpassword.view.ForgotPasswordActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Asking for a new password on the forgot-password screen, opened from the login screen. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ForgotPasswordActivityTest {

    private fun request(email: String): ForgotPasswordActivity {
        backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        val login = openLoginScreen()
        // The address is typed only on the login screen and reset is tapped without typing again,
        // so the forgot-password screen must receive it from there.
        login.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText(email)
        login.findViewById<android.view.View>(R.id.btn_authenticator_forgotpw).performClick()
        val activity = openNext<ForgotPasswordActivity>()
        activity.findViewById<android.view.View>(R.id.btn_forgotpw_resetpw).performClick()
        return activity
    }

    @Test
    fun resetMailIsSentAndTheScreenSaysSo() {
        // A mixed-case address, while the dialog text below is expected with the address in lower
        // case.
        val activity = request("Anna@Example.com")

        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.str_forgot_pw_sent, "anna@example.com"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // last() is the newest entry in the outbox, which must be the reset mail.
        assertTrue(backend.outbox().last().contains("reset_password"))
        // Confirming the dialog is what closes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAnswerToARequestDoesNotReachTheScreenLeftWhileItRan() {
        backend.addAccount("ben@example.com", "secret12", "Ben", "Berg")
        val login = openLoginScreen()
        login.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText("ben@example.com")
        login.findViewById<android.view.View>(R.id.btn_authenticator_forgotpw).performClick()
        // Built from the intent the login screen started, through buildActivity, so the test
        // itself calls pause, stop and destroy.
        val screen = Robolectric.buildActivity(ForgotPasswordActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        screen.get().findViewById<android.view.View>(R.id.btn_forgotpw_resetpw).performClick()

        // the stand-in has sent the mail; the user leaves before the screen has run the answer
        val deadline = System.currentTimeMillis() + 20000
        // A plain sleep loop rather than idleUntil, because the main looper must not run; the
        // screen's handling of the answer stays queued until after destroy.
        while (backend.outbox().none { it.contains("reset_password") } && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(backend.outbox().last().contains("reset_password"))
        // Destroys the screen while its answer is still waiting on the main looper.
        screen.pause().stop().destroy()

        // Runs the looper for up to 2 s; no dialog appearing means the answer was dropped along
        // with the screen.
        idleUntil(2000) { ShadowDialog.getLatestDialog() != null }
        assertNull(ShadowDialog.getLatestDialog())
    }
}
