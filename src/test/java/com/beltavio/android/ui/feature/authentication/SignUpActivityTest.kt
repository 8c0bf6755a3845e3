/*
 * Tests SignUpActivity, which setUp opens with the login screen's sign-up button and picks up
 * through openNext. fill types the four fields, sets both agreement checkboxes to the same value
 * and taps register. The first test checks the returned token and then logs in with the entered
 * credentials. The second checks each field's error message and that the backend's outbox did not
 * grow.
 */
package com.beltavio.android.ui.feature.authentication

import android.app.Activity
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.openLoginScreen
import com.beltavio.android.gps.openNext
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.signup.view.ui.SignUpActivity
import com.beltavio.android.ui.feature.material.views.MaterialCheckbox
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Signing up on the sign-up screen opened from the login screen, and the checks of its fields. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SignUpActivityTest {

    /**
     * Set in setUp before each test.
     */
    private lateinit var activity: SignUpActivity

    @Before
    fun setUp() {
        openLoginScreen().findViewById<android.view.View>(R.id.btn_authenticator_tractivesignup).performClick()
        activity = openNext()
    }

    /**
     * Each field is a compound view: text goes into its valueEditView, and errors show on its
     * valueTextInputLayout.
     */
    private fun field(id: Int) = activity.findViewById<MaterialSingleLineEditText>(id)
    private fun box(id: Int) = activity.findViewById<MaterialCheckbox>(id)

    private fun fill(first: String, last: String, email: String, password: String, terms: Boolean) {
        field(R.id.view_signup_firstname).valueEditView.setText(first)
        field(R.id.view_signup_lastname).valueEditView.setText(last)
        field(R.id.view_signup_email).valueEditView.setText(email)
        field(R.id.view_signup_password).valueEditView.setText(password)
        // The terms and privacy checkboxes always get the same value, so the failing case leaves
        // both unticked.
        box(R.id.view_signup_tos).checkbox.isChecked = terms
        box(R.id.view_signup_privacypolicy).checkbox.isChecked = terms
        activity.findViewById<android.view.View>(R.id.btn_signup_register).performClick()
    }

    @Test
    fun signUpCreatesTheAccountAndHandsItsTokenBack() {
        fill("Anna", "Berg", "anna@example.com", "longsecret", true)

        idleUntil { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val token = result.resultIntent.getStringExtra(SignUpActivity.KEY_TOKEN)
        // A non-empty token handed back is the only result check here; the login that follows
        // confirms the stored e-mail and password.
        assertTrue(!token.isNullOrEmpty())
        // the account has the e-mail and password as entered
        BeltavioRetrofit.getInstance().authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "longsecret", platformEmail = "anna@example.com")).blockingGet()
    }

    @Test
    fun wrongFieldsShowTheirMessagesAndSendNothing() {
        // The outbox size is taken first, so an unchanged size at the end shows the invalid form
        // sent nothing.
        val sent = backend.outbox().size
        // Empty first name, an address with no domain, a 5-character password and unticked boxes;
        // only the last name is valid.
        fill("", "Berg", "anna@", "short", false)

        // Runs the looper for 300 ms so the validation results are shown before the checks.
        idleUntil(300) { false }
        assertEquals(activity.getString(R.string.str_error_no_firstname), field(R.id.view_signup_firstname).valueTextInputLayout.error)
        // No error on the last name shows that only invalid fields are flagged.
        assertNull(field(R.id.view_signup_lastname).valueTextInputLayout.error)
        assertEquals(activity.getString(R.string.all_notvalidemail), field(R.id.view_signup_email).valueTextInputLayout.error)
        // The message is formatted with 8, the minimum length it names, while the password entered
        // has 5 characters.
        assertEquals(activity.getString(R.string.all_nopassword, 8), field(R.id.view_signup_password).valueTextInputLayout.error)
        // The checkbox shows its error in a TextView of its own rather than in a TextInputLayout.
        val tosError = box(R.id.view_signup_tos).findViewById<android.widget.TextView>(R.id.tv_materialcheckbox_error)
        assertEquals(activity.getString(R.string.tos_required), tosError.text.toString())
        assertFalse(activity.isFinishing)
        assertEquals(sent, backend.outbox().size)
    }
}
