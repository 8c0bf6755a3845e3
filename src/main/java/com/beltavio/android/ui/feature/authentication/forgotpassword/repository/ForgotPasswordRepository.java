/*
 * Sends a password reset request for an email through the authentication service and reports the
 * outcome through two callbacks. The call is subscribed on the IO scheduler and observed on the
 * Android main thread, so both callbacks run on the UI thread and may touch views.
 */
package com.beltavio.android.ui.feature.authentication.forgotpassword.repository;

import com.beltavio.android.network.service.AuthenticationService;
import com.beltavio.android.ui.feature.authentication.forgotpassword.ForgotPasswordMvp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import obfuscated.ValueForwardingConsumer;

public class ForgotPasswordRepository implements ForgotPasswordMvp.Repository {

    public final AuthenticationService mAuthenticationCalls;

    public ForgotPasswordRepository(AuthenticationService authenticationCalls) {
        mAuthenticationCalls = authenticationCalls;
    }

    /**
     * The success callback is wrapped together with the email rather than being subscribed
     * directly, while errors go unchanged to onNetworkError. Disposing the returned Disposable
     * stops either callback from firing.
     */
    @Override
    public Disposable requestNewPassword(String email, Consumer<String> onRequestNewPasswordCompleted, Consumer<Throwable> onNetworkError) {

        // Perform API call to server
        return mAuthenticationCalls.resetPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValueForwardingConsumer(onRequestNewPasswordCompleted, email), onNetworkError::accept);
    }
}
