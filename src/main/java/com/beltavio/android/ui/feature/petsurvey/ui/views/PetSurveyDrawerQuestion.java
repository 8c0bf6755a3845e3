/*
 * Shows one survey question and, once an answer is picked, opens PetSurveyDialog with the survey
 * and the chosen answer id. setNextSurveyResponse drives the view: null hides it, otherwise the
 * answers are bound and a shown event is logged. Two answers use the dialog buttons, any other
 * count fills the list, and both paths end in mLaunchIntent.
 */
package com.beltavio.android.ui.feature.petsurvey.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavio.android.commons.analytics.PetSurveyAnalytics;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.material.views.MaterialDialogButtons;
import com.beltavio.android.ui.feature.petsurvey.ui.adapter.PetSurveyAnswerAdapter;
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PetSurveyDrawerQuestion extends RelativeLayout {
	@NonNull
	public final Function0<Unit> mLaunchIntentListener;
	public final PetSurveyAnalytics mAnalytics = PetSurveyAnalytics.getInstance();

	public MaterialDialogButtons mMaterialDialogButtons;
	public TextView mTvQuestion;
	public RecyclerView mRvAnswers;
	public View mDivider;

	public PetSurveyDrawerQuestion(Context context, @Nullable NextSurveyResponse nextSurveyResponse, @Nullable Function0<Unit> listener) {
		this(context, nextSurveyResponse, listener, false);
	}

	/**
	 * hasDivider only ever turns the divider on; when false its visibility stays as the layout
	 * sets it.
	 */
	public PetSurveyDrawerQuestion(Context context, @Nullable NextSurveyResponse nextSurveyResponse, @Nullable Function0<Unit> listener, boolean hasDivider) {
		super(context);
		mLaunchIntentListener = listener == null ? () -> { return Unit.INSTANCE; } : listener;

		// Inflating with attachToRoot true adds the layout's children to this view and returns
		// this view, so the lookups below search this layout.
		View v = LayoutInflater.from(context).inflate(R.layout.view_petsurvey_drawer, this, true);
		mMaterialDialogButtons = v.findViewById(R.id.view_petsurveydrawer_2answers);
		mTvQuestion = v.findViewById(R.id.tv_petsurvey_question);
		mRvAnswers = v.findViewById(R.id.rv_petsurveydrawer_multianswer);
		mDivider = v.findViewById(R.id.view_petsurveydrawer_divider);

		setNextSurveyResponse(nextSurveyResponse);

		if(hasDivider)
			mDivider.setVisibility(VISIBLE);
	}

	private void mInitQuestion(NextSurveyResponse nextSurveyResponse) {
		mTvQuestion.setText(nextSurveyResponse.getQuestion().getText());
		// Exactly two answers are shown as dialog buttons, anything else as a list
		if (nextSurveyResponse.getQuestion().getAnswers().size() == 2) {
			mRvAnswers.setVisibility(View.GONE);
			mMaterialDialogButtons.setVisibility(View.VISIBLE);

			NextSurveyResponse.Question.Answer firstAnswer = nextSurveyResponse.getQuestion().getAnswers().get(0);
			NextSurveyResponse.Question.Answer lastAnswer = nextSurveyResponse.getQuestion().getAnswers().get(1);
			// The first answer becomes the positive button and the second the negative one; each
			// button passes its own answer on.
			mMaterialDialogButtons.setPositiveText(firstAnswer.getText());
			mMaterialDialogButtons.setNegativeText(lastAnswer.getText());
			mMaterialDialogButtons.setButtonListener(
					() -> { mLaunchIntent(nextSurveyResponse, firstAnswer); return Unit.INSTANCE; },
					() -> { mLaunchIntent(nextSurveyResponse, lastAnswer); return Unit.INSTANCE; }
			);
		}
		else {
			// Zero, one, or three or more answers all land here; the adapter reports the tapped
			// answer to the same launch path as the buttons.
			mMaterialDialogButtons.setVisibility(View.GONE);
			mRvAnswers.setVisibility(View.VISIBLE);
			PetSurveyAnswerAdapter petSurveyAnswerAdapter = new PetSurveyAnswerAdapter(
				nextSurveyResponse.getQuestion().getAnswers(),
				(answer -> mLaunchIntent(nextSurveyResponse, answer)));
			mRvAnswers.setAdapter(petSurveyAnswerAdapter);
		}
	}

	/**
	 * The listener runs first and the answer is logged next. PetSurveyDialog is then started with
	 * the full response under "survey" and only the answer id under "answer".
	 */
	private void mLaunchIntent(@NonNull NextSurveyResponse nextSurveyResponse, @NonNull NextSurveyResponse.Question.Answer answer) {
		mLaunchIntentListener.invoke();
		mAnalytics.drawerQuestionAnswered();

		Intent i = new Intent(getContext(), PetSurveyDialog.class);
		i.putExtra("survey", nextSurveyResponse);
		i.putExtra("answer", answer.getAnswerId());
		getContext().startActivity(i);
	}


	/**
	 * Can be called again after construction: each non-null response rebinds the question and logs
	 * another shown event, while null only hides the view and keeps the previous binding.
	 */
	public void setNextSurveyResponse(@Nullable NextSurveyResponse nextSurveyResponse) {
		if(nextSurveyResponse == null)
			setVisibility(GONE);
		else {
			setVisibility(VISIBLE);
			mInitQuestion(nextSurveyResponse);
			mAnalytics.petSurvyShown();
		}
	}

}
