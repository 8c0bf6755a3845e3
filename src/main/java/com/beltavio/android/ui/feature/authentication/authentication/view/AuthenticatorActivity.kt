/*
 * Runs the sign-in screen. It collects email and password, starts Facebook login and QR code
 * scanning, offers a demo mode, and passes every user action to an AuthenticationPresenter, which
 * drives the screen back through the Authentication.View methods implemented here. onCreate builds
 * the presenter, binds the views, sets up email validation and the Facebook callback, attaches a
 * renderer, and then starts the presenter with the Mode from the intent. Results from Facebook,
 * the scanner and sign-up come back through onActivityResult and are routed to the presenter. A
 * finished login hands the token to the caller with RESULT_OK and closes the screen.
 */
package com.beltavio.android.ui.feature.authentication.authentication.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.integration.android.IntentIntegrator
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.authenticator.utility.validation.ValidationCompositeSubscription
import com.beltavio.android.authenticator.utility.validation.ValidationSubscription
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.analytics.DemoModeAnalytics
import com.beltavio.android.ui.feature.authentication.authentication.Authentication
import com.beltavio.android.ui.feature.authentication.authentication.domain.AuthenticationPresenter
import com.beltavio.android.ui.feature.authentication.authentication.repository.AuthenticationRepository
import com.beltavio.android.ui.feature.authentication.authentication.view.activities.CustomScannerActivity
import com.beltavio.android.ui.feature.authentication.authentication.view.dialogs.EmailMissingDialog
import com.beltavio.android.ui.feature.authentication.commons.utils.AuthenticationUtils
import com.beltavio.android.ui.feature.authentication.forgotpassword.view.ForgotPasswordActivity
import com.beltavio.android.ui.feature.authentication.signup.view.ui.SignUpActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.feature.material.views.StackedAlertDialog
import com.beltavio.android.ui.util.PermissionUtil
import com.beltavio.android.ui.util.getHtmlCompat
import com.beltavio.android.utils.data.ValidationUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.android.parcel.Parcelize
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class AuthenticatorActivity : AppCompatActivity(), Authentication.View {

    /**
     * Passed in under EXTRA_MODE; it is Parcelable so it can travel inside an Intent.
     * PrefillSignIn carries optional credentials, and SignUp carries no data.
     */
    sealed class Mode : Parcelable {
        @Parcelize
        data class PrefillSignIn(val email: String?, val password: String?) : Mode()

        @Parcelize
        object SignUp : Mode()
    }

    companion object {
        /**
         * Request code for SignUpActivity; onActivityResult acts on it only together with
         * RESULT_OK.
         */
        const val RQ_SIGNUP = 1

        const val EXTRA_MODE = "mode"
        /**
         * Key under which finishLogin returns the token in the result Intent.
         */
        const val EXTRA_TOKEN = "extra_auth_token"
        /**
         * The same tag is used when showing the demo dialog and when looking it up again in
         * onCreate, so both places must keep using this constant.
         */
        private const val TAG_DEMO_MODE_DIALOG = "demo_mode_dialog"
    }

    private lateinit var presenter: Authentication.Presenter
    /**
     * Holds the permission-request subscriptions; they are disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * This manager only reaches the callback registered below if onActivityResult forwards results
     * to it.
     */
    private val facebookCallbackManager = CallbackManager.Factory.create()
    private val facebookLoginManager = LoginManager.getInstance()

    private lateinit var demoAnalytics: DemoModeAnalytics.Authentication
    private lateinit var rxPermission: RxPermissions

    private lateinit var emailView: MaterialSingleLineEditText
    private lateinit var passwordView: TextInputEditText
    private lateinit var signInButton: ProgressButton
    private lateinit var appLogoView: AppCompatImageView
    private lateinit var demoButton: TextView
    private lateinit var loadingView: ProgressBar
    private lateinit var greyView: View

    private lateinit var validationSubscription: ValidationCompositeSubscription

    /**
     * Caches the validation outcome. Once it is true, sign-in clicks skip validation and log in
     * directly; it is written only by the createSubscription callback.
     */
    private var isFormValid: Boolean = false
    /**
     * Set to true only when the demo dialog is shown; finishLogin records demo analytics only
     * while it is true.
     */
    private var onDemoModeClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authenticator)

        // The presenter gets a repository backed by this activity, the shared Retrofit instance
        // and a location provider, plus the main-thread and IO schedulers.
        presenter = AuthenticationPresenter(
            AuthenticationRepository(
                this,
                BeltavioRetrofit.getInstance(),
                ReactiveLocationProvider(this)
            ),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
        demoAnalytics = DemoModeAnalytics(LibApp.instance.googleTrackerModule.tracker).authentication

        rxPermission = RxPermissions(this)

        passwordView = findViewById(R.id.et_singlelineedittext_password)
        emailView = findViewById(R.id.view_authenticator_email)
        signInButton = findViewById(R.id.btn_authenticator_tractivesignin)
        appLogoView = findViewById(R.id.iv_authenticator_applogo)
        demoButton = findViewById(R.id.btn_authenticator_demo)
        loadingView = findViewById(R.id.pbar_authenticator_login)
        greyView = findViewById(R.id.v_authenticator_shade)
        val signUpButton = findViewById<TextView>(R.id.btn_authenticator_tractivesignup)
        val facebookLoginButton = findViewById<RelativeLayout>(R.id.btn_authenticator_facebooksignin)
        val forgotPasswordButton = findViewById<TextView>(R.id.btn_authenticator_forgotpw)

        // The email field is checked with ValidationUtils.isMailValid, showing all_notvalidemail
        // on failure. The composite is tied to signInButton, which later lets hideLoadingSpinner
        // re-enable the button through enableButton.
        validationSubscription = ValidationCompositeSubscription.Builder()
            .addValidationSubscription(
                ValidationSubscription.Builder()
                    .layout(emailView)
                    .validate(object : ValidationSubscription.ValidationCheck {
                        override fun isValid(value: String): Boolean = ValidationUtils.isMailValid(value)
                    }, R.string.all_notvalidemail)
                    .build()
            )
            .progressButton(signInButton)
            .build()

        // Each Facebook outcome is wrapped in a FacebookLoginResult variant; on success only the
        // access token string goes to the presenter.
        facebookLoginManager.registerCallback(facebookCallbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    presenter.onFacebookLoginResult(Authentication.Presenter.FacebookLoginResult.Success(result.accessToken.token))
                }

                override fun onCancel() {
                    presenter.onFacebookLoginResult(Authentication.Presenter.FacebookLoginResult.Cancel)
                }

                override fun onError(error: FacebookException) {
                    presenter.onFacebookLoginResult(Authentication.Presenter.FacebookLoginResult.Failure(error))
                }
            })

        signUpButton.setOnClickListener {
            presenter.onSignUpClicked()
        }
        // The string resource holds HTML markup, so it is converted before being set as the button
        // text.
        with(signUpButton) {
            val noAccountText = getString(R.string.authenticator_noaccount)
            text = noAccountText.getHtmlCompat()
        }
        demoButton.setOnClickListener {
            presenter.onDemoModeClicked()
        }
        // After the activity is recreated, the FragmentManager restores the dialog but not its
        // click lambda, so the action is set again here. The cast is unchecked because of generic
        // erasure, and as? yields null when no dialog with the tag exists.
        @Suppress("UNCHECKED_CAST")
        (supportFragmentManager.findFragmentByTag(TAG_DEMO_MODE_DIALOG) as? StackedAlertDialog<Authentication.View.DemoModeDialogOptions>)
            ?.clickAction = ::onDemoModeDialogOptionClicked

        facebookLoginButton.setOnClickListener {
            presenter.onFacebookConnectClicked()
        }

        // The first click on an unvalidated form passes two callbacks: the first stores the
        // validity in isFormValid, the second calls startValidLogin.
        signInButton.setOnClickListener {
            if (isFormValid) {
                startValidLogin()
            } else {
                validationSubscription.createSubscription({
                    isFormValid = it
                }, {
                    startValidLogin()
                })
            }
        }

        appLogoView.setOnClickListener {
            presenter.onAppLogoClicked()
        }

        emailView.showUnderbar()
        emailView.enableEmailMode()

        forgotPasswordButton.setOnClickListener {
            presenter.onForgotPasswordClicked()
        }

        // The renderer is attached before startMode. startMode receives the Mode from EXTRA_MODE,
        // or null when the extra or the intent is missing.
        presenter.attachRenderer(AuthenticationRenderer(this, this))

        presenter.startMode(intent?.getParcelableExtra(EXTRA_MODE))
    }

    /**
     * Starts a ZXing scan using CustomScannerActivity as the capture screen; the outcome comes
     * back through onActivityResult.
     */
    override fun startQrCodeLogin() {
        val qrCodeScannerIntent = IntentIntegrator(this).also {
            it.setCaptureActivity(CustomScannerActivity::class.java)
        }

        qrCodeScannerIntent.initiateScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the renderer stops the presenter from rendering into a destroyed activity;
        // disposing cancels any pending permission requests.
        presenter.detachRenderer()
        disposables.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Parsed up front; parseActivityResult returns null when the request code does not belong
        // to the scanner.
        val scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        // Facebook gets the first chance at every result. When it reports the result as handled,
        // none of the branches below run.
        if (!facebookCallbackManager.onActivityResult(requestCode, resultCode, data)) {
            when {
                // result of the custom scanner carrying an already scanned token
                resultCode == -2 -> {
                    // Because this branch comes first, a resultCode of -2 wins over any scanner
                    // result. A missing TOKEN_SCANNED extra is ignored silently.
                    val token = data?.getStringExtra("TOKEN_SCANNED")
                    if (token != null) presenter.onQrCodeTokenReceived(token)
                }
                scanningResult != null -> {
                    // Null contents means either an error or a cancel: an error_message extra in
                    // the data makes it an error, otherwise it is a cancel.
                    if (scanningResult.contents == null) {
                        val errorMessage = data?.getStringExtra("error_message")
                        if (errorMessage == null) {
                            presenter.onQrCodeCancelled()
                        } else {
                            presenter.onQrCodeErrorReceived(errorMessage)
                        }
                    } else {
                        presenter.onQrCodeTokenReceived(scanningResult.contents)
                    }
                }
                requestCode == RQ_SIGNUP && resultCode == Activity.RESULT_OK -> {
                    // The extra named signup_token is read as the user's email; if it is missing,
                    // nothing is reported to the presenter.
                    val userEmail = data?.getStringExtra("signup_token")
                    if (userEmail != null) presenter.onSignUpFinished(userEmail)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with subscribe in onResume, so validation only runs while the screen is in the
        // foreground.
        validationSubscription.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        validationSubscription.subscribe()
    }

    /**
     * The email text is cleaned by AuthenticationUtils. If the text, the cleaned email or the
     * password is null, no sign-in is started and the click has no visible effect.
     */
    private fun startValidLogin() {
        emailView.valueEditView.text?.let {
            val eMail = AuthenticationUtils.getCleanedupEmailString(it)
            eMail?.let {
                val password = passwordView.text
                if (password != null) {
                    presenter.onSignInClicked(eMail, password.toString())
                }
            }
        }
    }

    /**
     * Both views are brought to the front so they draw above the form. Hiding only sets them to
     * GONE, so the z-order does not need restoring.
     */
    override fun showBlockingFacebookLoginSpinner() {
        listOf(greyView, loadingView).forEach {
            it.visibility = View.VISIBLE
            it.bringToFront()
        }
    }

    override fun hideBlockingFacebookLoginSpinner() {
        listOf(greyView, loadingView).forEach {
            it.visibility = View.GONE
        }
    }

    /**
     * Each permission result is passed to the presenter; an error is only logged. The subscription
     * is kept in disposables so onDestroy can cancel it.
     */
    override fun requestLocationPermission() {
        val requestSubscription = rxPermission.request(*PermissionUtil.getLocationPermissions())
            .subscribeBy(
                onError = {
                    SLog.e("failed to request permissions for user zoom")
                },
                onNext = presenter::onLocationPermissionResult
            )
        disposables += requestSubscription
    }

    /**
     * The dialog cannot be cancelled, so the only way out shown here is the success callback,
     * which dismisses the dialog and forwards the token.
     */
    override fun showFacebookEmailDialog(userVersion: String, token: String) {
        val dialog = EmailMissingDialog.newInstance(userVersion, token)
        dialog.isCancelable = false

        dialog.setResultCallback(object : EmailMissingDialog.EmailUpdatedCallback {
            override fun onEmailSuccessfullySet() {
                dialog.dismiss()
                presenter.onFacebookEmailDialogResult(token)
            }
        })
        dialog.show(supportFragmentManager, null)
    }

    /**
     * The presenter is told when OK is pressed; AlertDialog dismisses itself on the button press.
     */
    override fun showDemoModeLocationInfoDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, { _, _ ->
                presenter.onDemoModeLocationInfoDialogOkClicked()
            })
            .show()
    }

    /**
     * Marks the demo flow for finishLogin and tracks the dialog opening. It then shows three fixed
     * options (register, guest, cancel) under TAG_DEMO_MODE_DIALOG, so onCreate can rebind the
     * click action after recreation.
     */
    override fun showDemoModeDialog(
        title: String,
        message: String,
        options: List<StackedAlertDialog.Option<Authentication.View.DemoModeDialogOptions>>
    ) {
        onDemoModeClicked = true

        demoAnalytics.openDemoDialog()

        val dialogOptions = listOf(
            StackedAlertDialog.Option(
                Authentication.View.DemoModeDialogOptions.REGISTER,
                getString(R.string.signup_signup)
            ),
            StackedAlertDialog.Option(
                Authentication.View.DemoModeDialogOptions.DEMO_USER,
                getString(R.string.authenticator_continueasguest)
            ),
            StackedAlertDialog.Option(
                Authentication.View.DemoModeDialogOptions.CANCEL,
                getString(android.R.string.cancel)
            )
        )
        StackedAlertDialog.newInstance(title, message, dialogOptions, ::onDemoModeDialogOptionClicked)
            .show(supportFragmentManager, TAG_DEMO_MODE_DIALOG)
    }

    /**
     * Every option is tracked in analytics; CANCEL does nothing else and leaves the user on this
     * screen.
     */
    private fun onDemoModeDialogOptionClicked(option: Authentication.View.DemoModeDialogOptions) {
        when (option) {
            Authentication.View.DemoModeDialogOptions.REGISTER -> {
                presenter.onDemoModeDialogRegisterClicked()
                demoAnalytics.dialogSignUp()
            }
            Authentication.View.DemoModeDialogOptions.DEMO_USER -> {
                presenter.onDemoModeDemoUserClicked()
                demoAnalytics.dialogGuest()
            }
            Authentication.View.DemoModeDialogOptions.CANCEL -> {
                demoAnalytics.dialogCancel()
            }
        }
    }

    override fun updateDemoModeVisibility(isVisible: Boolean) {
        demoButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun prefillFields(email: String?, password: String?) {
        emailView.valueEditView.setText(email)
        passwordView.setText(password)
    }

    override fun showLoadingSpinner() {
        // The progress state is shown on the sign-in button itself rather than on the blocking
        // Facebook overlay.
        signInButton.setState(ProgressButton.State.PROGRESS)
    }

    override fun hideLoadingSpinner() {
        // Hides the progress by letting the validation composite re-enable the button, not by
        // setting a button state directly.
        validationSubscription.enableButton()
    }

    override fun facebookLogout() {
        facebookLoginManager.logOut()
    }

    override fun startFacebookLogin(facebookPermissions: List<String>) {
        facebookLoginManager.logInWithReadPermissions(this, facebookPermissions)
    }

    override fun showMessage(message: String) {
        // The snackbar is anchored to passwordView, which is how Snackbar finds a parent view to
        // show in.
        Snackbar.make(passwordView, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showAppIcon(imageResource: Int) {
        appLogoView.setImageResource(imageResource)
    }

    override fun openForgotPasswordScreen() {
        val intent = Intent(this, ForgotPasswordActivity::class.java)
        // Pre-fills the reset screen with the cleaned current email. An empty string is used when
        // the field has no text, and the extra may be null if cleaning yields null.
        intent.putExtra("email_address", AuthenticationUtils.getCleanedupEmailString(emailView.valueEditView.text ?: ""))
        startActivity(intent)
    }

    override fun openSignUpScreen() {
        startActivityForResult(Intent(this, SignUpActivity::class.java), RQ_SIGNUP)
    }

    override fun openAppSettings() {
        // Opens the system app-details settings page for this package. The NEW_TASK flag lets the
        // settings screen start outside this task.
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", this.packageName, null)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(i)
    }

    override fun finishLogin(token: String, type: Authentication.Presenter.LoginType) {
        // The Beltavio and Facebook logins both count as a sign-in for the demo analytics.
        if (onDemoModeClicked) {
            // QR_CODE logins record nothing. Sign-up and guest logins each have their own event.
            when (type) {
                Authentication.Presenter.LoginType.LOGIN_BELTAVIO -> demoAnalytics.signIn()
                Authentication.Presenter.LoginType.LOGIN_FACEBOOK -> demoAnalytics.signIn()
                Authentication.Presenter.LoginType.SIGN_UP -> demoAnalytics.signUp()
                Authentication.Presenter.LoginType.DEMO_GUEST -> demoAnalytics.guest()
                Authentication.Presenter.LoginType.QR_CODE -> Unit
            }
        }
        // The token goes back to whoever started this activity under EXTRA_TOKEN, and then the
        // screen closes.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_TOKEN, token)
        })
        finish()
    }
}
