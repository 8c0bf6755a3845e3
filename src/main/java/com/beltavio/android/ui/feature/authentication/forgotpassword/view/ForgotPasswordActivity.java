/*
 * Shows a single email field and a reset button, asks the presenter for a new password, and
 * reports the result in a snackbar or a dialog. onCreate wires the views, the presenter and a
 * validation composite that ties the email field's validity to the button's state. The composite
 * is subscribed in onResume and unsubscribed in onPause, so validation runs only while the screen
 * is in the foreground. The pending request is kept so that onDestroy can dispose it. Both result
 * callbacks re-enable the button.
 */
package com.beltavio.android.ui.feature.authentication.forgotpassword.view;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.beltavio.android.authenticator.utility.validation.ValidationCompositeSubscription;
import com.beltavio.android.authenticator.utility.validation.ValidationSubscription;
import com.beltavio.android.network.service.AuthenticationService;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.authentication.commons.utils.AuthenticationUtils;
import com.beltavio.android.ui.feature.authentication.commons.utils.BeltavioErrorResponseHandler;
import com.beltavio.android.ui.feature.authentication.forgotpassword.ForgotPasswordMvp;
import com.beltavio.android.ui.feature.authentication.forgotpassword.domain.ForgotPasswordPresenter;
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText;
import com.beltavio.android.ui.feature.material.views.ProgressButton;
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar;
import com.beltavio.android.utils.data.ValidationUtils;

import io.reactivex.disposables.Disposable;

public class ForgotPasswordActivity extends AppCompatActivity implements ForgotPasswordMvp.View {

    // Constants
    public static final String INTENTEXTRA_KEY_EMAIL = "email_address";

    // Manager
    public AuthenticationService mAuthentication;

    // Presenters
    public ForgotPasswordMvp.Presenter mPresenter;
    /**
     * The pending reset request, disposed with the screen so that its result cannot reach a
     * destroyed one.
     */
    public Disposable mRequestSubscription;

    // Validation
    public ValidationCompositeSubscription mCompositeSubscription;
    /**
     * Starts false, so the first tap goes through the composite; it is updated by the callback
     * handed to createSubscription.
     */
    public boolean mFormsValid;

    // Views
    public ProgressButton mBtnResetPassword;
    public MaterialSingleLineEditText mEmailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_forgot_password);

        CoordinatorLayout coordinatorLayout = findViewById(R.id.coord_forgotpw_main);
        mBtnResetPassword = findViewById(R.id.btn_forgotpw_resetpw);
        mEmailView = findViewById(R.id.view_forgotpw_email);
        BeltavioCompactCollapsingBar header = new BeltavioCompactCollapsingBar(coordinatorLayout);

        // init services
        mAuthentication = AuthenticationService.getsInstance();
        mPresenter = new ForgotPasswordPresenter(this, mAuthentication);

        mEmailView.showUnderbar();
        mEmailView.enableEmailMode();
        // Prefills the email that the caller passed under INTENTEXTRA_KEY_EMAIL.
        mEmailView.setValue(getIntent().getStringExtra(INTENTEXTRA_KEY_EMAIL));

        // With a form already known to be valid the request runs at once; otherwise the composite
        // gets a setter for mFormsValid and the request method as its callbacks.
        mBtnResetPassword.setOnClickListener(v -> {
            if (mFormsValid) {
                requestNewPassword();
            } else {
                mCompositeSubscription.createSubscription(b -> mFormsValid = b, this::requestNewPassword);
            }
        });
        header.setTitle(R.string.forgotpw_forgotpw);
        header.setHeaderColor(R.color.BeltavioPrimary);
        header.setPortrait(R.drawable.ic_password_big_primarybg_24dp);
        header.disableScroll();
        header.getToolbar().setNavigationOnClickListener(v -> finish());
        header.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Built last because it needs both views found above, and it must exist before onResume
        // subscribes it and before a tap or a result callback uses it.
        setupValiditySubscriptions();
    }


    /*****************************************/
    /** Helper Functions **/
    /****************************************/

    private void requestNewPassword() {
        // The button stays in progress until a result callback calls enableButton; the disposable
        // is kept so that onDestroy can cancel the request.
        mBtnResetPassword.setState(ProgressButton.State.PROGRESS);
        mRequestSubscription = mPresenter.requestNewPassword(AuthenticationUtils.getCleanedupEmailString(mEmailView.getValueEditView().getText().toString()));
    }

    /**
     * Setup compositeSubscription for handling state of reset password button.
     */
    private void setupValiditySubscriptions() {
        mCompositeSubscription = new ValidationCompositeSubscription.Builder()
                .addValidationSubscription(new ValidationSubscription.Builder()
                        .layout(mEmailView).validate(ValidationUtils::isMailValid, R.string.all_notvalidemail)
                        .build())
                .progressButton(mBtnResetPassword)
                .build();
    }

    /*****************************************/
    /** Callback Functions **/
    /****************************************/
    @Override
    public void onBackPressed() {
        // Set before super, which finishes the screen, so the caller receives a cancel result.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onNetworkError(Throwable e) {
        // The error is shown as a snackbar anchored to the email field, and the button is
        // re-enabled so the user can try again.
        BeltavioErrorResponseHandler.getInstance().showSnackBar(e, mEmailView);
        mCompositeSubscription.enableButton();
    }

    @Override
    public void onPasswordRequestSuccessful(String email) {
        mCompositeSubscription.enableButton();
        // The message formats the email into the sent text, and tapping OK closes the screen.
        new AlertDialog.Builder(this).setMessage(getString(R.string.str_forgot_pw_sent, email))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish()).show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with subscribe in onResume, so validation stops while the screen is paused.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCompositeSubscription.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no reset was requested on this screen.
        if (mRequestSubscription != null) {
            mRequestSubscription.dispose();
        }
    }
}
