/*
 * Reports pet survey activity to the Answers analytics client through one lazily created shared
 * instance. Showing the survey logs a bare event with no attributes. The other actions go through
 * logPetSurveyInteraction, which logs an interaction event whose one attribute pairs the action
 * key with a SHOWN or ANSWERED value.
 */
package com.beltavio.android.commons.analytics;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Pet survey analytics.
 */
public class PetSurveyAnalytics {

    public static PetSurveyAnalytics sInstance;

    public Answers mAnswers;

    public static final String PET_SURVEY_SHOWN = "PetSurveyShown";
    public static final String PET_SURVEY_INTERACTION = "PetSurveyInteraction";

    public static final String DRAWER_QUESTION_ANSWERED = "DrawerQuestionAnswered";
    public static final String NEXT_QUESTION_DIALOG_SHOWN = "NextQuestionDialogShown";
    public static final String NEXT_QUESTION_DIALOG_ANSWERED = "NextQuestionAnswered";

    public static final String SHOWN = "SHOWN";
    public static final String ANSWERED = "ANSWERED";

    /**
     * The first call creates the instance with the Answers client current at that moment, and
     * every later call returns that same object.
     */
    public static PetSurveyAnalytics getInstance() {

        if (sInstance == null) {
            sInstance = new PetSurveyAnalytics();
        }

        return sInstance;
    }

    public PetSurveyAnalytics() {
        mAnswers = Answers.getInstance();
    }

    public void petSurvyShown() {
        CustomEvent event = new CustomEvent(PET_SURVEY_SHOWN);
        mAnswers.logCustom(event);
    }

    /**
     * Each call makes a fresh event holding only this one key and value, so separate actions are
     * never merged into one event.
     */
    private void logPetSurveyInteraction(String key, String value) {
        CustomEvent event = new CustomEvent(PET_SURVEY_INTERACTION).putCustomAttribute(key, value);
        mAnswers.logCustom(event);
    }

    public void drawerQuestionAnswered() {
        logPetSurveyInteraction(DRAWER_QUESTION_ANSWERED, ANSWERED);
    }

    public void nextQuestionDialogShown() {
        logPetSurveyInteraction(NEXT_QUESTION_DIALOG_SHOWN, SHOWN);
    }

    /**
     * The value sent as the key is the string NextQuestionAnswered, which is what appears in the
     * analytics data.
     */
    public void nextQuestionAnswered() {
        logPetSurveyInteraction(NEXT_QUESTION_DIALOG_ANSWERED, ANSWERED);
    }
}
