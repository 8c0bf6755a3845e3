package com.beltavio.android.ui.feature.authentication

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.ui.R
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.authentication.forgotpassword.view.ForgotPasswordActivity
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Job 7: asking for a new password on the forgot-password screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class ForgotPasswordActivityTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend()
        backend.server.addAccount("anna@example.com", "secret12", "Anna", "Berg")
    }

    @After
    fun tearDown() = backend.stop()

    private fun request(email: String): ForgotPasswordActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity::class.java)
            .putExtra(ForgotPasswordActivity.INTENTEXTRA_KEY_EMAIL, email)
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get()
        activity.findViewById<android.view.View>(R.id.btn_forgotpw_resetpw).performClick()
        return activity
    }

    @Test
    fun resetMailIsSentAndTheScreenSaysSo() {
        val activity = request("Anna@Example.com")

        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.str_forgot_pw_sent, "anna@example.com"),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(backend.server.outbox().last().contains("reset_password"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
