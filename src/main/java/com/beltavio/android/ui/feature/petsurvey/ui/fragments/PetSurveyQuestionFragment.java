/*
 * Shows a survey question and its answers, as a pair of dialog buttons when there are exactly two
 * and as a list otherwise, and forwards the picked answer to the survey callback. Like the
 * statistics screen, it queues showQuestion calls made before its view exists and replays them in
 * onViewCreated. While a request runs, the host turns answer input off through enableAnswers.
 */
package com.beltavio.android.ui.feature.petsurvey.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.material.views.MaterialDialogButtons;
import com.beltavio.android.ui.feature.petsurvey.PetSurveyView;
import com.beltavio.android.ui.feature.petsurvey.ui.adapter.PetSurveyAnswerAdapter;
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog;

import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PetSurveyQuestionFragment extends Fragment implements PetSurveyDialog.SharedElement {

    public TextView mTvQuestion;
    public RecyclerView mRvAnswers;
    public MaterialDialogButtons mMaterialDialogButtons;

    public PetSurveyView.PetSurveyCallback mCallback;

    // Actions deferred until the view has been created
    public List<Function0<Unit>> mActionQueue = new LinkedList<>();

    @Override
    public View getSharedElement() {
        return mTvQuestion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_petsurveyquestion, container, false);
        mTvQuestion = rootView.findViewById(R.id.tv_petsurvey_question);
        mRvAnswers = rootView.findViewById(R.id.rv_petsurvey_answers);
        // Used only for questions with exactly two answers.
        mMaterialDialogButtons = rootView.findViewById(R.id.view_petsurvey_2answers);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Stream.of(mActionQueue).forEach(Function0::invoke);
    }

    public void setSurveyCallback(@NonNull PetSurveyView.PetSurveyCallback callback) {
        mCallback = callback;
    }

    /**
     * Fills the view at once when it exists; otherwise it defers the same work.
     */
    public void showQuestion(NextSurveyResponse nextSurveyResponse) {
        if (getView() != null) {
            displayQuestion(nextSurveyResponse);
        } else {
            mActionQueue.add(() -> {
                displayQuestion(nextSurveyResponse);
                return Unit.INSTANCE;
            });
        }
    }

    private void displayQuestion(NextSurveyResponse nextSurveyResponse) {
        mTvQuestion.setText(nextSurveyResponse.getQuestion().getText());

        // Two answers are shown as dialog buttons, more as a list
        if (nextSurveyResponse.getQuestion().getAnswers().size() == 2) {
            mRvAnswers.setVisibility(View.GONE);
            mMaterialDialogButtons.setVisibility(View.VISIBLE);

            // The first answer goes on the positive button and the second on the negative one, in
            // the order the response lists them.
            NextSurveyResponse.Question.Answer positiveAnswer = nextSurveyResponse.getQuestion().getAnswers().get(0);
            NextSurveyResponse.Question.Answer negativeAnswer = nextSurveyResponse.getQuestion().getAnswers().get(1);
            mMaterialDialogButtons.setPositiveText(positiveAnswer.getText());
            mMaterialDialogButtons.setNegativeText(negativeAnswer.getText());
            mMaterialDialogButtons.setButtonListener(() -> {
                mCallback.onAnswerClicked(positiveAnswer);
                return Unit.INSTANCE;
            }, () -> {
                mCallback.onAnswerClicked(negativeAnswer);
                return Unit.INSTANCE;
            });
        } else {
            mMaterialDialogButtons.setVisibility(View.GONE);
            mRvAnswers.setVisibility(View.VISIBLE);
            // Each question gets a new adapter, and the bound method reference reads mCallback
            // now, so setSurveyCallback must have been called first or this throws a
            // NullPointerException.
            mRvAnswers.setAdapter(
                    new PetSurveyAnswerAdapter(nextSurveyResponse.getQuestion().getAnswers(), mCallback::onAnswerClicked)
            );
        }
    }

    public void enableAnswers(boolean enable) {
        // The views may not exist yet, as when a preselected answer is posted before any screen is
        // shown, so each part is checked first; with no adapter set there is nothing to switch.
        if (mRvAnswers != null && mRvAnswers.getAdapter() != null) {
            ((PetSurveyAnswerAdapter) mRvAnswers.getAdapter()).setEnabled(enable);
        }

        if (mMaterialDialogButtons != null) {
            // Turns the two-answer buttons off too, whichever layout is in use.
            mMaterialDialogButtons.setEnabled(enable);
        }
    }
}
