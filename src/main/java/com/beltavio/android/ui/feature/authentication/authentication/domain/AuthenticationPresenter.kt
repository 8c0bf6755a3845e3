/*
 * Connects the login screen's user actions to a repository and drives whatever renderer is
 * attached. The network flows are email/password sign-in, QR token check, Facebook login with an
 * email check, and demo guest creation. Each runs on workScheduler and delivers its result on
 * uiScheduler. All of them share one disposable, so starting any flow cancels the one still
 * running. Every UI call goes through render, which drops the call while no renderer is attached.
 * Callers attach a renderer first, then call startMode, and detach when the view goes away, which
 * also cancels pending work.
 */
package com.beltavio.android.ui.feature.authentication.authentication.domain

import com.beltavio.android.network.Constants
import com.beltavio.android.ui.feature.authentication.authentication.Authentication
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import java.util.Locale

class AuthenticationPresenter(
    val repository: Authentication.Repository,
    val uiScheduler: Scheduler,
    val workScheduler: Scheduler

) : Authentication.Presenter {

    companion object {
        /**
         * Permissions handed to the renderer when onFacebookConnectClicked starts Facebook login.
         */
        val facebookPermissions = listOf("public_profile", "email", "user_friends")
    }

    var renderer: Authentication.Renderer? = null
    /**
     * Starts out already disposed, so the first dispose() call in any flow does nothing. It then
     * holds the single in-flight request, which each new flow disposes before replacing it.
     */
    var authenticationDisposable: Disposable = Disposables.disposed()

    override fun attachRenderer(renderer: Authentication.Renderer) {
        this.renderer = renderer
        renderer.showAppIcon(Constants.instance.clientType)
        // The demo mode control is visible only for the GPS client type.
        renderer.updateDemoModeVisibility(Constants.instance.clientType == Constants.ClientType.GPS)
    }

    override fun detachRenderer() {
        renderer = null
        // The renderer is cleared before disposing, so the doOnDispose handlers that hide spinners
        // pass through render with no renderer and do nothing.
        authenticationDisposable.dispose()
    }

    override fun startMode(mode: AuthenticatorActivity.Mode?) {
        // A null mode means neither prefilled fields nor a jump to sign-up.
        when (mode) {
            is AuthenticatorActivity.Mode.PrefillSignIn -> {
                render {
                    prefillFields(mode.email, mode.password)
                }
            }
            is AuthenticatorActivity.Mode.SignUp -> {
                render {
                    openSignUpScreen()
                }
            }
            null -> Unit
        }
    }

    override fun onSignInClicked(email: String, password: String) {
        // If a previous request is still running, disposing it fires its doOnDispose and hides its
        // spinner. The new request's doOnSubscribe then shows the spinner again.
        authenticationDisposable.dispose()
        authenticationDisposable = repository
            .loginUser(email, password)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                render {
                    showLoadingSpinner()
                }
            }
            .doOnDispose {
                render {
                    hideLoadingSpinner()
                }
            }
            .doOnEvent { _, _ ->
                render {
                    // doOnEvent sits upstream of subscribeBy and fires on both success and error.
                    // The spinner is therefore hidden before finishLogin or showNetworkError runs.
                    hideLoadingSpinner()
                }
            }
            .subscribeBy(
                onSuccess = {
                    finishLogin(it, Authentication.Presenter.LoginType.LOGIN_BELTAVIO)
                },
                onError = {
                    render {
                        showNetworkError(it)
                    }
                }
            )
    }

    override fun onFacebookConnectClicked() {
        render {
            showBlockingFacebookLoginSpinner()
            startFacebookLogin(facebookPermissions)
        }
    }

    override fun onSignUpClicked() {
        render {
            openSignUpScreen()
        }
    }

    override fun onForgotPasswordClicked() {
        render {
            openForgotPasswordScreen()
        }
    }

    override fun onAppLogoClicked() {
        render {
            startQrCodeLogin()
        }
    }

    override fun onQrCodeTokenReceived(token: String) {
        // Same request pattern as onSignInClicked, but it verifies the scanned token and finishes
        // with the QR_CODE login type.
        authenticationDisposable.dispose()
        authenticationDisposable = repository
            .verifyToken(token)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                render {
                    showLoadingSpinner()
                }
            }
            .doOnDispose {
                render {
                    hideLoadingSpinner()
                }
            }
            .doOnEvent { _, _ ->
                render {
                    hideLoadingSpinner()
                }
            }
            .subscribeBy(
                onSuccess = {
                    finishLogin(it, Authentication.Presenter.LoginType.QR_CODE)
                },
                onError = {
                    render {
                        showNetworkError(it)
                    }
                }
            )
    }

    override fun onSignUpFinished(token: String) {
        finishLogin(token, Authentication.Presenter.LoginType.SIGN_UP)
    }

    override fun onFacebookLoginResult(result: Authentication.Presenter.FacebookLoginResult) {
        when (result) {
            is Authentication.Presenter.FacebookLoginResult.Success -> {
                authenticationDisposable.dispose()
                // The Facebook token is first exchanged for a login token. hasUserFacebookEmail is
                // then checked with that token, and the step emits Pair(emailResult, token). There
                // is no doOnSubscribe, because onFacebookConnectClicked already showed the
                // blocking spinner.
                authenticationDisposable = repository
                    .loginFacebookUser(result.facebookToken)
                    .flatMap{token -> repository.hasUserFacebookEmail(token).map{emailResult -> Pair(emailResult, token)}}
                    .subscribeOn(workScheduler)
                    .observeOn(uiScheduler)
                    .doOnEvent { _, _ ->
                        render {
                            hideBlockingFacebookLoginSpinner()
                        }
                    }
                    .doOnDispose {
                        render {
                            hideBlockingFacebookLoginSpinner()
                        }
                    }
                    .subscribeBy(
                        onSuccess = {
                            if (it.first.isFacebookEmail) {
                                render{
                                    // Login is not finished on this branch. The dialog gets the
                                    // user version and token, and onFacebookEmailDialogResult
                                    // finishes with LOGIN_FACEBOOK when it is called.
                                    showFacebookEmailDialog(it.first.userVersion, it.second)
                                }
                            } else {
                                finishLogin(it.second, Authentication.Presenter.LoginType.LOGIN_FACEBOOK)
                            }
                        },
                        onError = {
                            render {
                                // The renderer's Facebook session is logged out before the error
                                // is shown.
                                facebookLogout()
                                showNetworkError(it)
                            }
                        }
                    )
            }
            is Authentication.Presenter.FacebookLoginResult.Failure -> {
                // Failure and Cancel only remove the blocking spinner; no error message is
                // rendered.
                render {
                    hideBlockingFacebookLoginSpinner()
                }
            }
            is Authentication.Presenter.FacebookLoginResult.Cancel -> {
                render {
                    hideBlockingFacebookLoginSpinner()
                }
            }
        }
    }
    override fun onFacebookEmailDialogResult(token: String) {
        finishLogin(token, Authentication.Presenter.LoginType.LOGIN_FACEBOOK)
    }

    override fun onQrCodeCancelled() {
        render {
            showQrCodeCancelledError()
        }
    }

    override fun onQrCodeErrorReceived(errorMessage: String) {
        render {
            showQrCodeError(errorMessage)
        }
    }

    override fun onDemoModeClicked() {
        render {
            showDemoModeDialog()
        }
    }

    override fun onDemoModeDemoUserClicked() {
        // The permission check runs synchronously on the calling thread, outside any Rx chain.
        val isPermissionGranted = repository.isLocationPermissionGranted()
        if (isPermissionGranted) {
            startDemoGuestMode()
        } else {
            render {
                showDemoModeLocationInfoDialog()
            }
        }
    }

    override fun onDemoModeDialogRegisterClicked() {
        render {
            openSignUpScreen()
        }
    }

    override fun onDemoModeLocationInfoDialogOkClicked() {
        render {
            requestLocationPermission()
        }
    }

    override fun onLocationPermissionResult(isGranted: Boolean) {
        // Demo guest mode starts the same way whatever isGranted is.
        startDemoGuestMode()
    }

    private fun render(render: Authentication.Renderer.() -> Unit) {
        // With no renderer attached, the block is skipped, so results that arrive after
        // detachRenderer are lost.
        renderer?.let(render)
    }

    private fun startDemoGuestMode() {
        authenticationDisposable.dispose()
        authenticationDisposable = repository
            .requestUserLocation()
            .flatMap {
                // The language code of the device's default locale is sent to createDemoUser.
                val language = Locale.getDefault().language ?: "en"
                // The inner subscribeOn keeps createDemoUser on the work scheduler whichever
                // thread requestUserLocation emits on.
                repository.createDemoUser(language, it.toNullable()).subscribeOn(workScheduler)
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .doOnSubscribe {
                render {
                    showLoadingSpinner()
                }
            }
            .doOnDispose {
                render {
                    hideLoadingSpinner()
                }
            }
            .doOnEvent { _, _ ->
                render {
                    hideLoadingSpinner()
                }
            }
            .subscribeBy(
                onSuccess = {
                    finishLogin(it, Authentication.Presenter.LoginType.DEMO_GUEST)
                },
                onError = {
                    render {
                        showNetworkError(it)
                    }
                }
            )
    }

    /**
     * This method only forwards to the renderer's finishLogin. If no renderer is attached, the
     * token and login type are dropped.
     */
    private fun finishLogin(token: String, loginType: Authentication.Presenter.LoginType) {
        render {
            finishLogin(token, loginType)
        }
    }
}
