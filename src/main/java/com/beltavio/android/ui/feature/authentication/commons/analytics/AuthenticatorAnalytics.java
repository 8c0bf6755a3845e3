package com.beltavio.android.ui.feature.authentication.commons.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Logs events of the Facebook email dialog to Answers.
 */
public class AuthenticatorAnalytics {
    public static AuthenticatorAnalytics instance;

    public static final String FACEBOOK_EMAIL_DIALOG = "Facebook Email Dialog";
    public static final String DIALOG_SHOWN = "dialog_shown";
    public static final String VALIDATE_CHECK = "email_valid_check";
    public static final String EMAIL_UPDATE = "email_update";
    public Answers mAnswers;

    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static AuthenticatorAnalytics getInstance() {
        if (instance == null) {
            instance = new AuthenticatorAnalytics();
        }
        return instance;
    }

    /**
     * Answers is fetched once here, so all events from this object are logged through that one
     * Answers instance.
     */
    public AuthenticatorAnalytics() {
        mAnswers = Answers.getInstance();
    }

    /**
     * Informs about dialog being shown
     */
    public void emailUpdateScreenShown() {
        mAnswers.logCustom(new CustomEvent(FACEBOOK_EMAIL_DIALOG).putCustomAttribute(DIALOG_SHOWN, "SHOWN"));
    }

    /**
     * Informs about SUCCESS/FAIL of validate check
     *
     * @param status true/false whether check succeeded
     */
    public void emailValidateCheckResult(boolean status) {
        // All three events use the "Facebook Email Dialog" event name and differ only by attribute
        // key; the boolean becomes "SUCCESS" or "FAIL".
        mAnswers.logCustom(new CustomEvent(FACEBOOK_EMAIL_DIALOG).putCustomAttribute(VALIDATE_CHECK, status ? "SUCCESS" : "FAIL"));
    }

    /**
     * Informs about SUCCESS/FAIL of update request of email
     *
     * @param status true/false whether update succeeded
     */
    public void emailUpdateResult(boolean status) {
        mAnswers.logCustom(new CustomEvent(FACEBOOK_EMAIL_DIALOG).putCustomAttribute(EMAIL_UPDATE, status ? "SUCCESS" : "FAIL"));
    }
}
