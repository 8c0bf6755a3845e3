/*
 * Runs the sign-up screen as the view side of the SignUp contract, returning a token to the caller
 * on success or a cancelled result otherwise. onCreate looks up and configures the form views,
 * then builds the presenter with a repository and the main-thread scheduler and attaches a
 * renderer built from this activity. It then merges every field and checkbox into one SignUpModel
 * stream that feeds the presenter. The presenter, through the renderer, calls back into the
 * loading, locking, error and finish methods here. The lazy view lists depend on onCreate having
 * assigned the views first.
 */
package com.beltavio.android.ui.feature.authentication.signup.view.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.jakewharton.rxbinding2.widget.checkedChanges
import com.jakewharton.rxbinding2.widget.textChanges
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.Constants
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.commons.utils.AuthenticationUtils
import com.beltavio.android.ui.feature.authentication.commons.utils.BeltavioErrorResponseHandler
import com.beltavio.android.ui.feature.authentication.signup.SignUp
import com.beltavio.android.ui.feature.authentication.signup.domain.SignUpPresenter
import com.beltavio.android.ui.feature.authentication.signup.repository.SignUpRepository
import com.beltavio.android.ui.feature.authentication.signup.view.renderer.SignUpRenderer
import com.beltavio.android.ui.feature.material.views.MaterialCheckbox
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.LinkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class SignUpActivity : AppCompatActivity(), SignUp.View {

    companion object {
        /**
         * Extra key under which finishSignUp puts the sign-up token in the result Intent, so the
         * calling activity reads it with this same key.
         */
        const val KEY_TOKEN = "signup_token"
    }

    private lateinit var presenter: SignUp.Presenter
    private lateinit var renderer: SignUp.Renderer

    private lateinit var mainView: CoordinatorLayout
    private lateinit var firstNameView: MaterialSingleLineEditText
    private lateinit var lastNameView: MaterialSingleLineEditText
    private lateinit var emailView: MaterialSingleLineEditText
    private lateinit var passwordView: MaterialSingleLineEditText
    private lateinit var tosCheckbox: MaterialCheckbox
    private lateinit var privacyPolicyCheckbox: MaterialCheckbox
    private lateinit var newsletterCheckbox: MaterialCheckbox
    private lateinit var signUpButton: ProgressButton

    /**
     * Subscription to the combined form stream, kept so onDestroy can dispose it and stop updates
     * reaching the presenter after the screen is gone.
     */
    private var disposable: Disposable? = null

    /**
     * Lazy so the list is built on first use, after onCreate has assigned the lateinit views;
     * reading it earlier would throw for an uninitialized property.
     */
    private val checkboxes by lazy { listOf(tosCheckbox, privacyPolicyCheckbox, newsletterCheckbox) }
    private val editTexts by lazy {
        listOf(
            firstNameView,
            lastNameView,
            emailView,
            passwordView
        )
    }

    /**
     * Links each validated field to the view that shows its error; the declared RelativeLayout
     * type means both widget kinds must extend it. The newsletter checkbox is left out, so it
     * never shows or clears an error.
     */
    private val fieldMappings: List<Pair<SignUp.View.Field, RelativeLayout>> by lazy {
        listOf(
            SignUp.View.Field.FIRST_NAME to firstNameView,
            SignUp.View.Field.LAST_NAME to lastNameView,
            SignUp.View.Field.EMAIL to emailView,
            SignUp.View.Field.PASSWORD to passwordView,
            SignUp.View.Field.TOS to tosCheckbox,
            SignUp.View.Field.PRIVACY_POLICY to privacyPolicyCheckbox
        )
    }

    override fun finishActivity() {
        // Cancelled result with no data, so the caller can tell a closed screen apart from a
        // completed sign-up.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun finishSignUp(result: SignUp.Repository.SignUpResult) {
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_TOKEN, result.token))
        finish()
    }

    override fun hideNetworkLoading() {
        signUpButton.setState(ProgressButton.State.ACTIVE)
    }

    /**
     * Disables the checkboxes and the inner edit views of the text fields; the sign-up button is
     * not touched here, and only the loading methods change its state.
     */
    override fun lockInput() {
        checkboxes.forEach { it.disable() }
        editTexts.map { it.valueEditView }.forEach { it.isEnabled = false }
    }

    /**
     * super.onBackPressed is not called, so closing on back is left to the presenter's handling.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signupgdpr)

        firstNameView = findViewById<MaterialSingleLineEditText>(R.id.view_signup_firstname).apply {
            showUnderbar()
            setMaxCharacters(25)
        }
        lastNameView = findViewById<MaterialSingleLineEditText>(R.id.view_signup_lastname).apply {
            showUnderbar()
            setMaxCharacters(25)
        }
        emailView = findViewById<MaterialSingleLineEditText>(R.id.view_signup_email).apply {
            enableEmailMode()
            showUnderbar()
        }
        passwordView = findViewById<MaterialSingleLineEditText>(R.id.view_signup_password).apply {
            enablePasswordMode()
            enablePasswordToggle()
            setMaxCharacters(63)
            showUnderbar()
        }
        tosCheckbox = findViewById<MaterialCheckbox>(R.id.view_signup_tos).apply {
            setText(
                LinkUtils.createdLinkableString(
                    this@SignUpActivity, R.string.terms_agreetos2,
                    LibApp.getInstance().linkService.legal.termsOfService
                )
            )
            linkify()
        }
        privacyPolicyCheckbox = findViewById<MaterialCheckbox>(R.id.view_signup_privacypolicy).apply {
            setText(
                LinkUtils.createdLinkableString(
                    this@SignUpActivity, R.string.terms_agreeprivacy2,
                    LibApp.getInstance().linkService.legal.privacyPolicy
                )
            )
            linkify()
        }
        newsletterCheckbox = findViewById<MaterialCheckbox>(R.id.view_signup_newsletter).apply {
            setText(R.string.terms_agreenewsletter)
        }

        signUpButton = findViewById<ProgressButton>(R.id.btn_signup_register).apply {

            // The presenter is assigned later in onCreate; this is only safe because a click
            // cannot arrive before onCreate returns.
            setOnClickListener { presenter.onSignUpClicked() }
            setState(ProgressButton.State.ACTIVE)
        }

        mainView = findViewById(R.id.coord_signup_main)
        val collapsingBar = BeltavioCompactCollapsingBar(mainView).apply {
            setTitle(R.string.signup_signup)
            setHeaderColor(R.color.BeltavioPrimary)
            setPortrait(AuthenticationUtils.getHeaderLogo(Constants.getInstance().clientType))
        }

        collapsingBar.toolbar.apply {
            // Toolbar navigation goes through the same presenter call as the back button, so both
            // close paths behave alike.
            setNavigationOnClickListener { presenter.attemptToCloseView() }
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        presenter = SignUpPresenter(SignUpRepository(BeltavioRetrofit.getInstance()), AndroidSchedulers.mainThread())
        renderer = SignUpRenderer(this, this)
        // The renderer is attached before the input subscription below, because that subscription
        // already emits a first model during onCreate.
        presenter.attachRenderer(renderer)

        // combineLatest emits only after all seven sources have emitted once; RxBinding's
        // textChanges and checkedChanges emit their current value on subscribe, so a first model
        // goes out at once. After that, every keystroke or toggle sends a full new SignUpModel.
        disposable = Observables.combineLatest(
            firstNameView.valueEditView.textChanges().map(CharSequence::toString),
            lastNameView.valueEditView.textChanges().map(CharSequence::toString),
            emailView.valueEditView.textChanges().map(CharSequence::toString),
            passwordView.valueEditView.textChanges().map(CharSequence::toString),
            tosCheckbox.checkbox.checkedChanges(),
            privacyPolicyCheckbox.checkbox.checkedChanges(),
            newsletterCheckbox.checkbox.checkedChanges()
        ) { firstName: String, lastName: String, email: String, password: String, agreesTos: Boolean, agreesPrivacy: Boolean, agreesNewsletter: Boolean ->
            SignUp.Presenter.SignUpModel(
                email = email,
                password = password,
                firstName = firstName,
                lastName = lastName,
                isNewsletterSubscribed = agreesNewsletter,
                isTosAccepted = agreesTos,
                isPrivacyPolicyAccepted = agreesPrivacy
            )
        }.subscribeBy(
            onError = {
                SLog.i("Error passing view model updates: $it")
            },
            onNext = presenter::updateViewModel
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the renderer before disposing the stream, so later presenter results do not
        // reach this destroyed activity.
        presenter.detachRenderer()
        disposable?.dispose()
    }

    override fun showInputErrors(errors: List<Pair<SignUp.View.Field, String>>) {
        // Pairs each mapped view with the first error whose field matches; for example, errors
        // [(EMAIL, "x"), (EMAIL, "y")] show "x" on the email view and clear errors on the other
        // five. An empty list clears every mapped view.
        fieldMappings.map { (field, view) -> view to errors.find { it.first == field }?.second }
            .forEach { (view, error) ->
                if (error == null) {
                    // A view that is neither widget type matches no branch and is left unchanged.
                    when (view) {
                        is MaterialSingleLineEditText -> view.hideError()
                        is MaterialCheckbox -> view.hideError()
                    }
                    return@forEach
                }

                when (view) {
                    is MaterialSingleLineEditText -> view.showError(error)
                    is MaterialCheckbox -> view.showError(error)
                }
            }
    }

    override fun showNetworkError(exception: Throwable) {
        // The coordinator layout is the snackbar's anchor, so the message appears within this
        // screen's layout.
        BeltavioErrorResponseHandler.showSnackBar(exception, mainView)
    }

    override fun showNetworkLoading() {
        // Only the button shows loading; unlike lockInput, this leaves the fields as they are, so
        // the presenter locks input with a separate call.
        signUpButton.setState(ProgressButton.State.PROGRESS)
    }

    override fun unlockInput() {
        checkboxes.forEach { it.enable() }
        // Mirrors lockInput over the same views, so a lock followed by an unlock brings every
        // field back to enabled.
        editTexts.map { it.valueEditView }.forEach { it.isEnabled = true }
    }
}
