/*
 * Shows a dialog asking a signed-in user for a missing email address, then checks the address with
 * the server and saves it. The version and bearer token come from the arguments set by newInstance
 * and are read in onCreateView. A button tap first runs local format validation; once that passes,
 * validate sends the address to the validate-email endpoint, and a valid reply chains into
 * updateEmail. Success is reported to analytics and to the callback set with setResultCallback,
 * while failures show an alert. Only one server request may run at a time, tracked by
 * mEmailSubscription and disposed with the view.
 */
package com.beltavio.android.ui.feature.authentication.authentication.view.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.beltavio.android.authenticator.utility.validation.ValidationCompositeSubscription;
import com.beltavio.android.authenticator.utility.validation.ValidationSubscription;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.error.BeltavioNetworkError;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.requests.utility.StringValueRequestObject;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.authentication.commons.analytics.AuthenticatorAnalytics;
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository;
import com.beltavio.android.utils.data.ValidationUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailMissingDialog extends DialogFragment {

    public Button mBtnNext;
    public ValidationCompositeSubscription mCompositeSubscription;
    public EditText mEtEmail;

    /**
     * Caches the last outcome of the local format check, so later taps skip straight to the server
     * step.
     */
    public boolean mFormsValid;

    public EmailUpdatedCallback mListener;

    public static final String ARG_VERSION = "version";
    public static final String ARG_TOKEN = "token";

    public String mVersion;
    public String mToken;

    public BeltavioRetrofit mNetwork;
    public final AuthenticatorAnalytics mAnalytics = AuthenticatorAnalytics.getInstance();

    /**
     * Holds the running server request; while it is not disposed, further taps only show a
     * snackbar.
     */
    public @Nullable Disposable mEmailSubscription;

    public InputFilter mNoSpaceFilter =
            (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    if (Character.isSpaceChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            };

    public interface EmailUpdatedCallback {
        void onEmailSuccessfullySet();
    }

    public EmailMissingDialog () {

        // EMPTY
    }

    /**
     *
     * Create a new instance of EmailMissingDialog, providing version
     * and token as arguments.
     */
    public static EmailMissingDialog newInstance(String version, String token) {

        EmailMissingDialog emailMissingDialog = new EmailMissingDialog();

        Bundle args = new Bundle();
        args.putString(ARG_VERSION, version);
        args.putString(ARG_TOKEN, token);

        emailMissingDialog.setArguments(args);

        return emailMissingDialog;

    }

    private void onVerifyClicked(){
        validate();
    }

    /**
     * An alert needs an attached activity; when the dialog is detached, the failure is only
     * written to the crash log.
     */
    private void showAlert(@StringRes int message){
        if(getActivity() != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.missingemail_erroralert_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();

            alertDialog.show();
        } else {
            Crashlytics.log("getActivity() is null so alertDialog cannot be shown.");
        }


    }

    private void showSnackbar(@StringRes int message){
        Snackbar.make(mBtnNext, message, Snackbar.LENGTH_SHORT).show();
    }

    private Completable updateEmail(String version, String email){
        // Puts the address both at the top level and inside a settings object, for example
        // {"email":"x","settings":{"email":"x"}}; a JSONException is only logged, and the request
        // is still sent with whatever fields were set.
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put("email", email);
            data.put("email", email);
            json.put("settings", data);
        } catch (JSONException e) {
            SLog.e("Error creating json: " + e);
        }
        // Runs the request on the io scheduler and delivers completion on the main thread, where
        // the caller's callbacks touch views.
        return mNetwork.getUtilityApi().updateUserModel(version, json,
                "Bearer " + mToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void validate() {

        // A request still in flight blocks a second one; a finished or disposed request lets the
        // next tap start anew.
        if(mEmailSubscription != null && !mEmailSubscription.isDisposed()){
            showSnackbar(R.string.missingemail_pendingnetworkrequest);
            return;
        }
        SLog.e("ValidateEmail: from EmailMissingDialog");
        String email = mEtEmail.getText().toString().replace(" ", "");
        mEmailSubscription = mNetwork.getUtilityApi()

                .validateEmail(new StringValueRequestObject(email),
                        "Bearer " + mToken)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> mAnalytics.emailValidateCheckResult(false))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(emailValidationResponse -> {
                    // Reached whenever the validation call itself succeeded, whether or not the
                    // address was accepted.
                    mAnalytics.emailValidateCheckResult(true);
                    if (emailValidationResponse.isValid()) {
                        return updateEmail(mVersion, email);
                    } else {
                        // Fails like a rejected request, so the alert below is shown and nothing
                        // counts as set.
                        return Completable.error(new BeltavioNetworkError(new UserDetailsRepository.InvalidEmailException()));
                    }
                })
                .doOnError(throwable -> mAnalytics.emailUpdateResult(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                            // Reached only after the update request completed; the listener is
                            // told only if one was set.
                            mAnalytics.emailUpdateResult(true);
                            if (mListener != null) {
                                mListener.onEmailSuccessfullySet();
                            }
                        },
                        throwable -> {
                            // A BeltavioNetworkError is shown as a rejected request, and any other
                            // error as a missing connection.
                            if(throwable instanceof BeltavioNetworkError){
                                showAlert(R.string.missingemail_requestfailed_error);
                            } else {
                                showAlert(R.string.missingemail_nointernet_error);
                            }
                        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // Android requires a window feature to be requested before the dialog gets its content, so
        // it is set right after the base dialog is built.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(dialog.getWindow() != null){
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // Logged each time a dialog is created, which includes re-creation after a configuration
        // change.
        mAnalytics.emailUpdateScreenShown();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.dialog_missingemail, container, false);

        mBtnNext = mRootView.findViewById(R.id.btn_missingemail);

        mEtEmail = mRootView.findViewById(R.id.et_missingemail_email);

        TextInputLayout tilEmail = mRootView.findViewById(R.id.til_missingemail_mail);

        mNetwork = BeltavioRetrofit.getInstance();

        // Without arguments no view is returned, and neither the validation wiring nor the click
        // listener is set up.
        if(getArguments() == null){
            return null;
        }

        mEtEmail.setFilters(new InputFilter[] {mNoSpaceFilter});

        mVersion = getArguments().getString(ARG_VERSION);
        mToken = getArguments().getString(ARG_TOKEN);

        // Ties the email field and its layout to the format check, which shows the not-valid-email
        // message on failure, and registers the next button with the same validation.
        mCompositeSubscription = new ValidationCompositeSubscription.Builder()
                .addValidationSubscription(new ValidationSubscription.Builder()
                        .layout(tilEmail, mEtEmail)
                        .validate(ValidationUtils::isMailValid, R.string.all_notvalidemail)
                        .build())
                .button(mBtnNext)
                .build();

        mBtnNext.setOnClickListener(view -> {

            // Once a check has reported valid, taps go straight to the server step. Otherwise the
            // check runs first, storing its result in mFormsValid and passing onVerifyClicked as
            // the follow-up.
            if (mFormsValid) {
                onVerifyClicked();
            } else {
                // perform validation, and then go on with the callback
                mCompositeSubscription.createSubscription(valid -> mFormsValid = valid, this::onVerifyClicked);
            }

        });

        return mRootView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing the pending request stops its callbacks from reaching views and the listener
        // after the view is gone.
        mCompositeSubscription.unsubscribe();
        if(mEmailSubscription != null) {
            mEmailSubscription.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Validation is unsubscribed here and subscribed again in onResume, which keeps the two
        // calls paired across pauses.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCompositeSubscription.subscribe();
    }

    public void setResultCallback(EmailUpdatedCallback resultCallback) {
        // Only one listener is held; a later call replaces it, and with none set, success is
        // reported only to analytics.
        mListener = resultCallback;
    }

}
