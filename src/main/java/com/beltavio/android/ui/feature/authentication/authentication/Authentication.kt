package com.beltavio.android.ui.feature.authentication.authentication

import android.location.Location
import androidx.annotation.DrawableRes
import com.facebook.FacebookException
import com.gojuno.koptional.Optional
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.StackedAlertDialog
import io.reactivex.Single

/**
 * Contract between user interface and the business logic for the standard user -
 * email and password - authentication.
 *
 * It also includes the contracts for handling facebook login flow and location permission,
 * because they're connected to authentication.
 */
interface Authentication {

    /**
     * Represents a Network layer for login flows.
     */
    interface Repository {

        /**
         * Logins user with email and password.
         *
         * @return `token` of the user if login is succesful, error otherwise
         */
        fun loginUser(email: String, password: String): Single<String>

        /**
         * Takes the token obtained from the Facebook login flow. As with loginUser, the outcome is
         * one String or an error delivered through the Single.
         */
        fun loginFacebookUser(facebookToken: String): Single<String>

        /**
         * Yields one String or fails through the Single's error channel rather than by throwing.
         */
        fun verifyToken(token: String): Single<String>

        /**
         * The userVersion in the result is what Renderer.showFacebookEmailDialog expects alongside
         * the token.
         */
        fun hasUserFacebookEmail(token: String): Single<FacebookEmailResult>

        /**
         * This is synchronous, unlike the other members, so the current permission state can be
         * checked without subscribing.
         */
        fun isLocationPermissionGranted(): Boolean

        /**
         * The location may be null, so a demo user can still be created when no location is
         * available.
         */
        fun createDemoUser(language: String, location: Location?): Single<String>

        /**
         * RxJava 2 Single cannot emit null, so a missing location arrives as an empty Optional
         * rather than as an error.
         */
        fun requestUserLocation(): Single<Optional<Location>>

        /**
         * A model holding requested information if user has facebook email and userVersion.
         */
        class FacebookEmailResult(val isFacebookEmail: Boolean, val userVersion: String)

    }

    /**
     * The business logic for handling the authentication view logic.
     */
    interface Presenter {

        /**
         * Attaches a given [renderer] to handle all view related events.
         */
        fun attachRenderer(renderer: Renderer)

        /**
         * Detaches the current renderer.
         */
        fun detachRenderer()

        /**
         * Initial method for presenter required to handle authentication flow properly.
         *
         * @param mode - a last selected mode of authentication activity
         */
        fun startMode(mode: AuthenticatorActivity.Mode?)

        /**
         * Should be called when the user clicked on an app logo.
         */
        fun onAppLogoClicked()

        /**
         * Should be called when facebook connect button was clicked on the UI.
         */
        fun onFacebookConnectClicked()

        /**
         * Result of facebook login flow.
         * It can be either success which includes a facebook `token`,
         * a `cancel`, or a failure with the facebook exception.
         */
        fun onFacebookLoginResult(result: FacebookLoginResult)

        /**
         * Event informing that result of the facebook e-mail dialog was received.
         *
         * @param token user facebook token
         */
        fun onFacebookEmailDialogResult(token: String)

        /**
         * Should be called when sign in button was clicked on the UI.
         *
         * @param email email of the user
         * @param password password entered by the user
         */
        fun onSignInClicked(email: String, password: String)

        /**
         * Should be called when signup button was clicked.
         */
        fun onSignUpClicked()

        /**
         * Should be called when user signed up successfully.
         *
         * @param token user token received from backend
         */
        fun onSignUpFinished(token: String)

        /**
         * Should be called when forgot password button was clicked.
         */
        fun onForgotPasswordClicked()

        /**
         * Should be called when cancel button of qr code was clicked.
         */
        fun onQrCodeCancelled()

        /**
         * Should be called when qr code token was received.
         *
         * @param token qr code token received
         */
        fun onQrCodeTokenReceived(token: String)

        /**
         * Should be called when an error was received while reading qr code.
         *
         * @param errorMessage message describing the error
         */
        fun onQrCodeErrorReceived(errorMessage: String)

        /**
         * Should be called when demo mode button was clicked.
         */
        fun onDemoModeClicked()

        /**
         * Should be called when demo mode demo user button was clicked.
         */
        fun onDemoModeDemoUserClicked()

        /**
         * Should be called when demo mode dialog register button was clicked.
         */
        fun onDemoModeDialogRegisterClicked()

        /**
         * Should be called when ok button of demo mode location information dialog label was clicked.
         */
        fun onDemoModeLocationInfoDialogOkClicked()

        /**
         * Should be called when a user granted/denied location permission
         *
         * @param isGranted true if permission is granted, false otherwise.
         */
        fun onLocationPermissionResult(isGranted: Boolean)

        /**
         * A sealed class representing Facebook login result
         */
        sealed class FacebookLoginResult {
            // The class is sealed, so a when over it is exhaustive with these three cases. Cancel
            // is a singleton and carries no data.
            object Cancel : FacebookLoginResult()
            // Holds the token that onFacebookEmailDialogResult and the Repository's Facebook calls
            // take as input.
            class Success(val facebookToken: String) : FacebookLoginResult()
            // Wraps the exception reported by the Facebook SDK.
            class Failure(val exception: FacebookException) : FacebookLoginResult()
        }

        /**
         * Represents a way of a user login.
         */
        enum class LoginType {
            /**
             * Passed to finishLogin so the receiver knows which flow produced the token.
             */
            LOGIN_BELTAVIO, SIGN_UP, QR_CODE, LOGIN_FACEBOOK, DEMO_GUEST
        }
    }

    /**
     * Rendering logic for the authentication view logic.
     */
    interface Renderer {

        /**
         * Called when finished logging in.
         *
         * @param token user token for the successfully authenticated user
         * @param type type of login user used to authenticate
         */
        fun finishLogin(token: String, type: Presenter.LoginType)

        /**
         * Should show the app icon, depending on the clientType of this
         * beltavio application copy.
         */
        fun showAppIcon(clientType: Constants.ClientType)

        /**
         * Should start a login process via QR code reader.
         */
        fun startQrCodeLogin()

        /**
         * Should be called when blocking facebook login spinner should be shown.
         */
        fun showBlockingFacebookLoginSpinner()

        /**
         * Shows facebook e-mail dialog asking user to type his e-mail address.
         *
         * @param userVersion userVersion of account user try to connect to
         * @param token facebook user token
         */
        fun showFacebookEmailDialog(userVersion: String, token: String)

        /**
         * Should be called when blocking facebook login spinner should be hidden.
         */
        fun hideBlockingFacebookLoginSpinner()

        /**
         * Should be called to start a facebook login flow.
         *
         * @param facebookPermissions requested permissions for a facebook user
         */
        fun startFacebookLogin(facebookPermissions: List<String>)

        /**
         * Should be called to trigger logout of facebook user.
         */
        fun facebookLogout()

        /**
         * Should be called when sign up button is clicked.
         */
        fun openSignUpScreen()

        /**
         * Should be called when forgot password button is clicked.
         */
        fun openForgotPasswordScreen()

        /**
         * Should be called when error happens QR reader.
         *
         * @param errorMessage Error message to be displayed to the user
         */
        fun showQrCodeError(errorMessage: String)

        /**
         * Should be called when qr code cancel error happens.
         */
        fun showQrCodeCancelledError()

        /**
         * Should be called when demo mode button was clicked and it should show dialog asking user for demo mode action.
         */
        fun showDemoModeDialog()

        /**
         * Should be called to show demo mode location information dialog.
         */
        fun showDemoModeLocationInfoDialog()

        /**
         * Should be called when loading spinner should be shown.
         */
        fun showLoadingSpinner()

        /**
         * Should be called when loading spinner should be hidden.
         */
        fun hideLoadingSpinner()

        /**
         * Shows possible [throwable] to the client
         */
        fun showNetworkError(throwable: Throwable)

        /**
         * Should be called to open an app's settings page.
         */
        fun openAppSettings()

        /**
         * Should be called to request a location permission from a user.
         */
        fun requestLocationPermission()

        /**
         * Should be called when demo mode visibility was changed.
         *
         * @param isVisible new demo mode visibility state
         */
        fun updateDemoModeVisibility(isVisible: Boolean)

        /**
         * Should be called when fields should be prefilled with [email] and [password].
         */
        fun prefillFields(email: String?, password: String?)
    }

    /**
     * View contract for Sign In functionality.
     */
    interface View {

        /**
         * Unlike the renderer's variant, which receives a client type, this takes an already
         * resolved drawable resource.
         */
        fun showAppIcon(@DrawableRes imageResource: Int)

        fun startQrCodeLogin()

        /**
         * Must be paired with hideBlockingFacebookLoginSpinner. This spinner is separate from the
         * general loading spinner.
         */
        fun showBlockingFacebookLoginSpinner()

        fun hideBlockingFacebookLoginSpinner()

        /**
         * The list names the permissions to request from the Facebook user.
         */
        fun startFacebookLogin(facebookPermissions: List<String>)

        /**
         * Takes the same arguments as the renderer method of the same name, so the renderer can
         * forward them unchanged.
         */
        fun showFacebookEmailDialog(userVersion: String, token: String)

        fun facebookLogout()

        fun openSignUpScreen()

        /**
         * Pairs with showLoadingSpinner. Every path that shows the spinner must also hide it,
         * including error paths, or it stays on screen.
         */
        fun hideLoadingSpinner()

        fun showLoadingSpinner()

        /**
         * Should display a short [message] on the screen.
         */
        fun showMessage(message: String)

        /**
         * Should be called when demo mode visibility was changed.
         *
         * @param isVisible new demo mode visibility state
         */
        fun updateDemoModeVisibility(isVisible: Boolean)

        /**
         * Should display demo mode dialog.
         */
        fun showDemoModeDialog(title: String, message: String, options: List<StackedAlertDialog.Option<DemoModeDialogOptions>>)

        /**
         * Should display demo mode location information dialog.
         */
        fun showDemoModeLocationInfoDialog(message: String)

        /**
         * Should be called to open an app's settings page.
         */
        fun openAppSettings()

        /**
         * Should be called to request a location permission from a user.
         */
        fun requestLocationPermission()

        /**
         * Should be called when fields should be prefilled.
         */
        fun prefillFields(email: String?, password: String?)

        /**
         * Should be called to open the password reset screen.
         */
        fun openForgotPasswordScreen()

        /**
         * Should be called to finish the current Authentication screen.
         *
         * @param token user token for the successfully authenticated user
         * @param type type of login user used to authenticate
         */
        fun finishLogin(token: String, type: Presenter.LoginType)

        /**
         * Options which can user select in demo mode selection dialog.
         */
        enum class DemoModeDialogOptions {
            // These values tag the options given to showDemoModeDialog, so the selected option
            // identifies the chosen action.
            REGISTER, CANCEL, DEMO_USER
        }
    }

}
