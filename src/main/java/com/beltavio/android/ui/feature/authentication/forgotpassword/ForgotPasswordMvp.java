/*
 * Groups the three contracts of the password reset screen: the view receives the outcome, the
 * presenter starts a request from an email, and the repository runs it with result callbacks.
 */
package com.beltavio.android.ui.feature.authentication.forgotpassword;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ForgotPasswordMvp {

    public interface Repository {
        Disposable requestNewPassword(String email, Consumer<String> onRequestNewPasswordCompleted, Consumer<Throwable> onNetworkError);
    }

    public interface Presenter {
        Disposable requestNewPassword(String email);
    }

    public interface View {
        void onNetworkError(Throwable e);

        void onPasswordRequestSuccessful(String email);
    }
}
