/*
 * Drives AuthenticatorActivity's e-mail sign-in against a local backend. enter opens the login
 * screen, checks that the sign-in button is idle, fills both fields, taps the button and runs the
 * looper briefly. One test follows the token handed back to the account it belongs to; the other
 * checks the error shown for an empty e-mail.
 */
package com.beltavio.android.ui.feature.authentication

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.openLoginScreen
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Logging in with e-mail and password on the login screen the launcher opens, against the
 * backend stand-in.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class AuthenticatorActivityTest {

    private fun enter(email: String, password: String): AuthenticatorActivity {
        val activity = openLoginScreen()
        val signIn = activity.findViewById<View>(R.id.btn_authenticator_tractivesignin)
        // Before anything is typed, the button must show its login label with the spinner gone; a
        // leftover busy state fails here.
        assertEquals(activity.getString(R.string.authenticator_login),
            signIn.findViewById<TextView>(R.id.tv_progressbutton_text).text.toString())
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.progress_progressbutton_progressspinner).visibility)
        // The e-mail field is a compound view, so its text goes into valueEditView, while the
        // password is set on its EditText by id.
        activity.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText(email)
        activity.findViewById<EditText>(R.id.et_singlelineedittext_password).setText(password)
        signIn.performClick()
        // A condition that is never true, so this runs the looper for 300 ms, letting validation
        // or the login call start before the caller checks.
        idleUntil(300) { false }
        return activity
    }

    @Test
    fun loginHandsTheTokenOfTheAccountBack() {
        val userId = backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")

        // A mixed-case address: the login succeeding shows the address is matched without regard
        // to case.
        val activity = enter("Anna@Example.com", "secret12")

        idleUntil { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The user model fetched with the returned token must carry the seeded account's id, which
        // proves the token belongs to that account.
        BeltavioRetrofit.getInstance().token = result.resultIntent.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN)
        assertEquals(userId, BeltavioRetrofit.getInstance().authenticationApi.userModel.blockingGet().remoteId)
    }

    @Test
    fun emptyEmailIsRefusedWithItsMessage() {
        val activity = enter("", "secret12")

        val email = activity.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email)
        assertEquals(activity.getString(R.string.all_notvalidemail), email.valueTextInputLayout.error.toString())
        // The screen stays open after refusing the empty address.
        assertFalse(activity.isFinishing)
    }
}
