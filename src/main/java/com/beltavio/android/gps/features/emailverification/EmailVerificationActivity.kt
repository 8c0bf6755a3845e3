/*
 * Screen shown when the user's email could not be verified. It offers a field to change the
 * address and a button to resend the verification mail. Clicks go to the presenter, which reports
 * back through the EmailVerificationView methods. Those methods switch the buttons between
 * progress and active, show errors inline or in a snackbar, and end the activity with a dialog on
 * success. The presenter is stopped in onDestroy.
 */
package com.beltavio.android.gps.features.emailverification

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.doAfterTextChanged

import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.find

class EmailVerificationActivity : AppCompatActivity(), EmailVerificationView {

    private lateinit var coordMainView: CoordinatorLayout
    private lateinit var btnUpdateEmail: ProgressButton
    private lateinit var btnVerifyEmail: ProgressButton
    private lateinit var etMail: MaterialSingleLineEditText

    private val beltavioBar: BeltavioCompactCollapsingBar by lazy {
        BeltavioCompactCollapsingBar(coordMainView)
    }

    /**
     * The presenter is built with the activity as its view when the activity object is
     * constructed, before onCreate has assigned any views.
     */
    private val presenter = EmailVerificationPresenter(this)

    /**
     * Clearing the error also lifts the block that disableUpdateEmailButton puts on the update
     * button.
     */
    override fun hideEmailError() {
        etMail.hideError()
        btnUpdateEmail.setEnabled(true)
    }

    /**
     * The presenter is stopped before the activity is torn down, so its results have no destroyed
     * view to reach.
     */
    override fun onDestroy() {
        presenter.stop()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_verifyemail)

        coordMainView = find<CoordinatorLayout>(R.id.coord_verifyemail_main)

        btnUpdateEmail = find<ProgressButton>(R.id.btn_verifyemail_updateemail)
        btnUpdateEmail.setState(ProgressButton.State.ACTIVE)
        // etMail is assigned a few lines below. This listener only reads it when clicked, which
        // happens after onCreate has finished.
        btnUpdateEmail.setOnClickListener {
            presenter.changeEmail(etMail.valueEditView.text.toString())
        }

        etMail = find<MaterialSingleLineEditText>(R.id.view_verifyemail_updateemail)
        etMail.setLeftIcon(R.drawable.ic_email_circle_black_24dp, R.color.BeltavioPrimary)
        etMail.hideRightIcon()
        etMail.enableEmailMode()
        // An edited address may be valid again, so the update button disabled for it is enabled.
        etMail.valueEditView.doAfterTextChanged { btnUpdateEmail.setEnabled(true) }

        btnVerifyEmail = find<ProgressButton>(R.id.btn_verifyemail_resend)
        btnVerifyEmail.setState(ProgressButton.State.ACTIVE)
        btnVerifyEmail.setOnClickListener {
            presenter.onResendClick()
        }

        // The title names the address stored in the local user info, which is not the text the
        // user may type into the field.
        find<TextView>(R.id.tv_verifyemail_title).text = getString(
            R.string.verifyemail_unabletoverify,
            LocatorDatabaseService.getInstance().user.getUserInfo().email
        )

        // First use of beltavioBar, so it must stay after coordMainView is assigned.
        beltavioBar.setPortrait(R.drawable.ic_email_big_primarybg_24dp)
        beltavioBar.setHeaderColor(R.color.BeltavioPrimary)

        val toolbar = beltavioBar.toolbar
        toolbar.title = getString(R.string.verifyemail_title)
        toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * The button stays disabled until the email text is edited or hideEmailError runs.
     */
    override fun disableUpdateEmailButton() {
        btnUpdateEmail.setEnabled(false)
    }

    /**
     * true shows the progress state and false returns the button to active. The same pattern
     * applies to the resend button below.
     */
    override fun setUpdateEmailButtonStatus(progress: Boolean) {
        if (progress) {
            btnUpdateEmail.setState(ProgressButton.State.PROGRESS)
        } else {
            btnUpdateEmail.setState(ProgressButton.State.ACTIVE)
        }
    }

    override fun setUpdateResendButtonStatus(progress: Boolean) {
        if (progress) {
            btnVerifyEmail.setState(ProgressButton.State.PROGRESS)
        } else if (!progress) {
            btnVerifyEmail.setState(ProgressButton.State.ACTIVE)
        }
    }

    /**
     * Resend failures show as a long snackbar on the coordinator, while update failures appear
     * inline on the email field.
     */
    override fun showConfirmationError(error: String) {
        Snackbar.make(coordMainView, error, Snackbar.LENGTH_LONG).show()

    }

    /**
     * Pressing OK closes the activity, so a successful resend ends this screen.
     */
    override fun showConfirmationSuccess() {
        AlertDialog.Builder(this)
            .setMessage(R.string.verifyemail_mailresent)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }

    override fun showEmailUpdateError(error: String) {
        etMail.showError(error)

    }

    /**
     * After a successful address update, pressing OK also finishes the activity.
     */
    override fun showEmailUpdateSuccess() {
        AlertDialog.Builder(this)
            .setMessage(R.string.verifyemail_updateemailsuccess)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .show()
    }
}
