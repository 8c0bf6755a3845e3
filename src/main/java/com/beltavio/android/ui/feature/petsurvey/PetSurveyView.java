package com.beltavio.android.ui.feature.petsurvey;

import com.beltavio.android.network.responses.survey.NextSurveyResponse;

/**
 * Contracts of the pet survey screens.
 */
public interface PetSurveyView {

    /**
     * What the question and answer pages report to the survey screen.
     */
    interface PetSurveyCallback {
        void onAnswerClicked(NextSurveyResponse.Question.Answer answer);

        void onNextClicked();
    }
}
