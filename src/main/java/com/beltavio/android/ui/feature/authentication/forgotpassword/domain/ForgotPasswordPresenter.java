/*
 * Connects the reset screen to its data source. The presenter builds its own repository from the
 * given service and forwards each request, sending success to the view's success callback and
 * errors to its error callback. The returned Disposable lets the caller cancel the pending
 * request.
 */
package com.beltavio.android.ui.feature.authentication.forgotpassword.domain;

import com.beltavio.android.network.service.AuthenticationService;
import com.beltavio.android.ui.feature.authentication.forgotpassword.ForgotPasswordMvp;
import com.beltavio.android.ui.feature.authentication.forgotpassword.repository.ForgotPasswordRepository;

import io.reactivex.disposables.Disposable;

public class ForgotPasswordPresenter implements ForgotPasswordMvp.Presenter {

    // Data Source
    public final ForgotPasswordRepository mRepo;
    public final ForgotPasswordMvp.View mView;

    public ForgotPasswordPresenter(ForgotPasswordMvp.View view, AuthenticationService authenticationCalls) {
        mRepo = new ForgotPasswordRepository(authenticationCalls);
        mView = view;
    }

    @Override
    public Disposable requestNewPassword(String email) {
        return mRepo.requestNewPassword(email, mView::onPasswordRequestSuccessful, mView::onNetworkError);
    }
}
