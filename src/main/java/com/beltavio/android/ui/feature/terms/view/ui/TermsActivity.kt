/*
 * Shows a consent screen with terms-of-service, privacy-policy and newsletter checkboxes, and
 * passes every user decision to a Terms.Presenter built in onCreate. The presenter drives the
 * screen back through the Terms.View callbacks: which boxes appear, locking them, button progress,
 * errors, the logout dialog and closing. Checkbox state reaches the presenter two ways:
 * continuously through a combined Rx stream, and as a snapshot when Continue is clicked. The view
 * is attached in onCreate and detached, with the stream disposed, in onDestroy.
 */
package com.beltavio.android.ui.feature.terms.view.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialCheckbox
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.feature.terms.Terms
import com.beltavio.android.ui.feature.terms.domain.TermsPresenter
import com.beltavio.android.ui.feature.terms.repository.TermsRepository
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.LinkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

/**
 * Abstract because logout is left to a concrete subclass, which decides what logging out does.
 */
abstract class TermsActivity : AppCompatActivity(), Terms.View {

    private lateinit var presenter: Terms.Presenter
    private lateinit var tosCheckBox: MaterialCheckbox
    private lateinit var privacyCheckBox: MaterialCheckbox
    private lateinit var newsletterCheckbox: MaterialCheckbox
    /**
     * Assigned only at the end of onCreate, so onDestroy relies on onCreate having finished before
     * it can dispose it.
     */
    private lateinit var checkboxDisposable: Disposable
    private lateinit var continueButton: ProgressButton
    private lateinit var nestedScrollView: NestedScrollView

    abstract override fun logout()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        // The trailing lambda is handed to the presenter as a callback that starts a sync with a
        // fixed reason tag. The presenter decides when it runs.
        presenter = TermsPresenter(
                provideRepository(),
                AndroidSchedulers.mainThread()
        ) {
            LibApp.instance.sync.startSync("sync_after_terms_upate")
        }

        val collapsingHeader = BeltavioCompactCollapsingBar(findViewById(R.id.rl_terms_main))
        collapsingHeader.setHeaderColor(R.color.BeltavioPrimary)
        collapsingHeader.setPortrait(R.drawable.ic_privacy_big_primarybg_24dp)
        collapsingHeader.setTitle(R.string.terms_foryoursafety)
        collapsingHeader.disableScroll()

        tosCheckBox = findViewById(R.id.view_terms_tos)
        privacyCheckBox = findViewById(R.id.view_terms_privacypolicy)
        newsletterCheckbox = findViewById(R.id.view_terms_newsletter)
        nestedScrollView = findViewById(R.id.nsv_terms_content)

        continueButton = findViewById(R.id.view_terms_continue)
        // The click reads the checked state of all three boxes at that moment, so the presenter
        // gets current values even if the Rx stream has not delivered them yet.
        continueButton.setOnClickListener {
            presenter.onContinueClicked(
                    tosCheckBox.checkbox.isChecked,
                    privacyCheckBox.checkbox.isChecked,
                    newsletterCheckbox.checkbox.isChecked
            )
        }
        continueButton.setState(ProgressButton.State.ACTIVE)

        // The visible text comes from the string resource, and the link target comes from the
        // legal terms-of-service address in the app's link service.
        tosCheckBox.setText(LinkUtils.createdLinkableString(
                this,
                R.string.terms_agreetos2,
                LibApp.instance.linkService.legal.termsOfService
        ))

        tosCheckBox.linkify()

        privacyCheckBox.setText(LinkUtils.createdLinkableString(
                this,
                R.string.terms_agreeprivacy2,
                LibApp.instance.linkService.legal.privacyPolicy
        ))
        privacyCheckBox.linkify()

        newsletterCheckbox.setText(R.string.terms_agreenewsletter)

        // Attached only after every field is assigned, so presenter callbacks such as
        // showTermsOption cannot reach an uninitialized lateinit view.
        presenter.attachView(this)

        // RxBinding's checkedChanges emits the current checked state on subscribe, so the combined
        // stream produces a first triple immediately.
        val tosObservable = RxCompoundButton.checkedChanges(tosCheckBox.checkbox)
        val privacyObservable = RxCompoundButton.checkedChanges(privacyCheckBox.checkbox)
        val newsletterObservable = RxCompoundButton.checkedChanges(newsletterCheckbox.checkbox)

        // combineLatest emits a Triple of (tos, privacy, newsletter) whenever any box changes.
        // distinctUntilChanged drops a triple equal to the previous one, so the presenter only
        // sees real changes. An error is logged and ends the stream.
        checkboxDisposable = Observables.combineLatest(tosObservable, privacyObservable, newsletterObservable)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {
                            SLog.i("Error during checkbox observable $it")
                        },
                        onNext = {
                            val (tos, privacy, newsletter) = it
                            presenter.onCheckedTermsUpdated(tos, privacy, newsletter)
                        }
                )
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        checkboxDisposable.dispose()
    }

    /**
     * super is not called, so Back never finishes the activity directly. The presenter either
     * closes through closeView or reacts another way, such as showing the logout dialog.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun closeView() {
        finish()
    }

    override fun showTermsOption() {
        tosCheckBox.visibility = View.VISIBLE
    }

    override fun showPrivacyOption() {
        privacyCheckBox.visibility = View.VISIBLE
    }

    override fun showNewsletterOption() {
        newsletterCheckbox.visibility = View.VISIBLE
    }

    override fun disableContinue() {
        continueButton.setState(ProgressButton.State.ACTIVE)
    }

    override fun enableContinue() {
        continueButton.setState(ProgressButton.State.ACTIVE)
    }

    /**
     * Each box is handled on its own. For example, with tosAccepted true and privacyPolicyAccepted
     * false, the ToS error is cleared and the privacy box shows the tos_required message. The
     * content then scrolls to the bottom.
     */
    override fun showErrors(tosAccepted: Boolean, privacyPolicyAccepted: Boolean) {
        if (!tosAccepted) {
            tosCheckBox.showError(R.string.tos_required)
        } else {
            tosCheckBox.hideError()
        }

        if (!privacyPolicyAccepted) {
            privacyCheckBox.showError(R.string.tos_required)
        } else {
            privacyCheckBox.hideError()
        }

        nestedScrollView.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Only the inner checkbox of each wrapper is disabled; unlockCheckboxes re-enables the same
     * three.
     */
    override fun lockCheckboxes() {
        arrayOf(tosCheckBox, privacyCheckBox, newsletterCheckbox).forEach {
            it.checkbox.isEnabled = false
        }
    }

    override fun unlockCheckboxes() {
        arrayOf(tosCheckBox, privacyCheckBox, newsletterCheckbox).forEach {
            it.checkbox.isEnabled = true
        }

    }

    override fun showNetworkLoading() {
        continueButton.setState(ProgressButton.State.PROGRESS)
    }

    override fun showNetworkError() {
        // tosCheckBox serves only as the view the Snackbar is anchored from.
        Snackbar.make(tosCheckBox, getString(R.string.all_nointernet), Snackbar.LENGTH_SHORT).show()
    }

    override fun hideNetworkLoading() {
        continueButton.setState(ProgressButton.State.ACTIVE)
    }

    /**
     * OK passes the choice to the presenter's logout; Cancel just dismisses the dialog.
     */
    override fun showLogoutDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.terms_logout)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    presenter.logout()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .show()
    }

    /**
     * Called once in onCreate, before the presenter exists. It is open so a subclass can supply a
     * different repository than the default one built from the Retrofit, database and
     * remote-config singletons.
     */
    open fun provideRepository(): Terms.Repository {
        return TermsRepository(
                BeltavioRetrofit.getInstance(),
                SqlBriteDatabase.database,
                LibApp.instance.remoteConfig
        )
    }
}
