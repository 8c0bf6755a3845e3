/*
 * Implements the authentication Renderer by passing presenter calls on to the View, turning enums,
 * string resources and throwables into ready-to-show values along the way. Most methods forward
 * their arguments unchanged. showAppIcon maps a ClientType to a drawable, and the demo-mode and
 * QR-cancel methods load their texts through the held Context. showNetworkError asks
 * BeltavioErrorResponseHandler for a message. The class keeps no state beyond the View and Context
 * it is built with, so call order is left to the caller.
 */
package com.beltavio.android.ui.feature.authentication.authentication.view

import android.content.Context
import androidx.annotation.DrawableRes
import com.beltavio.android.network.Constants.ClientType
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.Authentication.Presenter
import com.beltavio.android.ui.feature.authentication.authentication.Authentication.Renderer
import com.beltavio.android.ui.feature.authentication.authentication.Authentication.View
import com.beltavio.android.ui.feature.authentication.commons.utils.BeltavioErrorResponseHandler
import com.beltavio.android.ui.feature.material.views.StackedAlertDialog

/**
 * The Context must be able to resolve the app's string resources, because several methods call
 * getString on it each time they run.
 */
class AuthenticationRenderer(val view: View, val context: Context) : Renderer {

    override fun startFacebookLogin(facebookPermissions: List<String>) {
        this.view.startFacebookLogin(facebookPermissions)
    }

    override fun facebookLogout() {
        this.view.facebookLogout()
    }

    override fun finishLogin(token: String, type: Presenter.LoginType) {
        this.view.finishLogin(token, type)
    }

    override fun hideBlockingFacebookLoginSpinner() {
        this.view.hideBlockingFacebookLoginSpinner()
    }

    override fun hideLoadingSpinner() {
        this.view.hideLoadingSpinner()
    }

    override fun openAppSettings() {
        this.view.openAppSettings()
    }

    override fun openForgotPasswordScreen() {
        this.view.openForgotPasswordScreen()
    }

    override fun openSignUpScreen() {
        this.view.openSignUpScreen()
    }

    override fun prefillFields(email: String?, password: String?) {
        this.view.prefillFields(email, password)
    }

    override fun requestLocationPermission() {
        this.view.requestLocationPermission()
    }

    override fun showAppIcon(clientType: ClientType) {
        // The when lists every ClientType value with no else branch, so resourceId is definitely
        // assigned and a new enum value will not compile until it is mapped; for example, WALK
        // yields the dog-walk drawable.
        @DrawableRes val resourceId: Int
        when (clientType) {
            ClientType.PHOTOS -> resourceId = R.drawable.ic_photos_login_screen_185dp
            ClientType.PET_BATTLE -> resourceId = R.drawable.ic_petbattle_login_screen_185dp
            ClientType.WALK -> resourceId = R.drawable.ic_dogwalk_login_screen_185dp
            // These three types share the generic brand logo instead of an app-specific icon.
            ClientType.MOTION, ClientType.GPS, ClientType.UNKNOWN -> resourceId = R.drawable.ic_beltavio_logo_blue_216dp
        }
        this.view.showAppIcon(resourceId)
    }

    override fun showBlockingFacebookLoginSpinner() {
        this.view.showBlockingFacebookLoginSpinner()
    }

    /**
     * Each Option pairs a DemoModeDialogOptions key with a label and is passed in the order
     * REGISTER, DEMO_USER, CANCEL. The cancel label comes from the platform's android.R strings,
     * not the app's.
     */
    override fun showDemoModeDialog() {
        this.view.showDemoModeDialog(
            this.context.getString(R.string.demo_demodialogtitle),
            this.context.getString(R.string.demo_demodialogmessage), listOf(
                StackedAlertDialog.Option(View.DemoModeDialogOptions.REGISTER, this.context.getString(R.string.signup_signup)),
                StackedAlertDialog.Option(View.DemoModeDialogOptions.DEMO_USER, this.context.getString(R.string.authenticator_continueasguest)),
                StackedAlertDialog.Option(View.DemoModeDialogOptions.CANCEL, this.context.getString(android.R.string.cancel))
            )
        )
    }

    override fun showDemoModeLocationInfoDialog() {
        this.view.showDemoModeLocationInfoDialog(this.context.getString(R.string.authenticator_demomodelocationrequestmessage))
    }

    override fun showFacebookEmailDialog(userVersion: String, token: String) {
        this.view.showFacebookEmailDialog(userVersion, token)
    }

    override fun showLoadingSpinner() {
        this.view.showLoadingSpinner()
    }

    /**
     * Accepts any Throwable; ones that are not BeltavioNetworkError show the service-unavailable
     * text.
     */
    override fun showNetworkError(throwable: Throwable) {
        // The text is resolved against the held Context, so the View only receives a finished
        // String.
        this.view.showMessage(BeltavioErrorResponseHandler.getErrorMessage(this.context, throwable))
    }

    override fun showQrCodeCancelledError() {
        this.view.showMessage(this.context.getString(R.string.signin_scan_cancelled))
    }

    /**
     * The given text is shown as is, with no resource lookup.
     */
    override fun showQrCodeError(errorMessage: String) {
        this.view.showMessage(errorMessage)
    }

    override fun startQrCodeLogin() {
        this.view.startQrCodeLogin()
    }

    override fun updateDemoModeVisibility(isVisible: Boolean) {
        this.view.updateDemoModeVisibility(isVisible)
    }

}
