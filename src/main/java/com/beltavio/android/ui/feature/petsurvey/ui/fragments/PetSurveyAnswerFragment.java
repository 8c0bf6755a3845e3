/*
 * Shows how the answers to a survey question were split, as a pie chart with a legend, along with
 * the question text and a button to go on when a follow-up exists. The hosting activity fills this
 * screen right after an asynchronous fragment commit, so showAnswer calls that arrive before the
 * view exists are queued and replayed in onViewCreated. The close button ends the hosting
 * activity, and the next button hands control back through the survey callback.
 */
package com.beltavio.android.ui.feature.petsurvey.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.beltavio.android.commons.analytics.PetSurveyAnalytics;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.petsurvey.PetSurveyView;
import com.beltavio.android.ui.feature.petsurvey.ui.dialogs.PetSurveyDialog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PetSurveyAnswerFragment extends Fragment implements PetSurveyDialog.SharedElement {

    public PieChart mChartAnswers;
    public TextView mTvQuestion;
    public Button mNext;

    public PetSurveyView.PetSurveyCallback mSurveyCallback;

    public int mPrimaryColor;

    // Actions deferred until the view has been created
    public List<Function0<Unit>> mActionQueue = new LinkedList<>();

    @Override
    public View getSharedElement() {
        // The question text is the view the hosting activity pairs with the next screen during the
        // switch.
        return mTvQuestion;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_petsurveyanswer, container, false);

        mChartAnswers = rootView.findViewById(R.id.chart_petsurvey_answers);
        mTvQuestion = rootView.findViewById(R.id.tv_petsurveystatistics_question);
        mNext = rootView.findViewById(R.id.btn_petsurveystatistics_next);
        // Resolved here because it needs a context, and displayAnswerData reads it, so chart
        // colours depend on onCreateView having run first, which the queue ensures.
        mPrimaryColor = ContextCompat.getColor(rootView.getContext(), R.color.BeltavioPrimary);

        rootView.findViewById(R.id.btn_petsurveystatistics_close).setOnClickListener((l) -> onCloseClicked());
        mNext.setOnClickListener((l) -> onNextQuestion());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Stream.of(mActionQueue).forEach(Function0::invoke);
    }

    public void setSurveyCallback(PetSurveyView.PetSurveyCallback surveyCallback) {
        mSurveyCallback = surveyCallback;
    }

    public void showAnswer(NextSurveyResponse nextSurveyResponse, boolean hasFurtherQuestions) {
        if (getView() != null) {
            displayAnswerData(nextSurveyResponse, hasFurtherQuestions);
        } else {
            mActionQueue.add(() -> {
                displayAnswerData(nextSurveyResponse, hasFurtherQuestions);
                return Unit.INSTANCE;
            });
        }
    }

    private void displayAnswerData(NextSurveyResponse nextSurveyResponse, boolean hasFurtherQuestions) {
        int[] colors;
        // Two answers get the primary colour and a half-transparent one (alpha 128 of 255);
        // otherwise three shades at alpha 255, 153 and 77, which the chart library reuses in turn
        // when there are more slices than colours.
        if (nextSurveyResponse.getQuestion().getAnswers().size() == 2) {
            colors = new int[]{mPrimaryColor, ColorUtils.setAlphaComponent(mPrimaryColor, 128)};
        } else {
            colors = new int[]{mPrimaryColor, ColorUtils.setAlphaComponent(mPrimaryColor, 153),
                    ColorUtils.setAlphaComponent(mPrimaryColor, 77)};
        }

        List<PieEntry> entries = Stream.of(nextSurveyResponse.getQuestion().getAnswers())
                .map(answer -> new PieEntry((float) answer.getPercentage(), answer.getText()))
                .collect(Collectors.toList());

        // Largest share first
        Collections.sort(
                entries,
                (o1, o2) -> Float.valueOf(o1.getValue()).compareTo(o2.getValue()) * -1
        );

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(12f);

        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(13f);
        pieData.setValueTextColor(Color.BLACK);
        mChartAnswers.setData(pieData);

        // With percent values on, each slice shows its share of the total, so shares of 30 and 30
        // display as 50% each, and shares that already sum to 100 display unchanged.
        mChartAnswers.setUsePercentValues(true);
        mChartAnswers.setDrawCenterText(false);
        mChartAnswers.getDescription().setEnabled(false);

        Legend legend = mChartAnswers.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setFormSize(15f);
        legend.setWordWrapEnabled(true);

        mChartAnswers.setExtraOffsets(0, 0, 0, 0);
        mChartAnswers.setHoleRadius(20f);
        mChartAnswers.setDrawEntryLabels(false);
        mChartAnswers.setTransparentCircleColor(mPrimaryColor);
        mChartAnswers.setTransparentCircleRadius(0);
        mChartAnswers.setEntryLabelColor(Color.BLACK);
        // Both axes animate over 1000 ms each time data is shown.
        mChartAnswers.animateXY(1000, 1000);

        mTvQuestion.setText(nextSurveyResponse.getQuestion().getText());

        // GONE rather than INVISIBLE, so the button takes no room when this is the last question.
        mNext.setVisibility(hasFurtherQuestions ? View.VISIBLE : View.GONE);
    }

    public void onCloseClicked() {
        // Ends the whole survey, not just this screen.
        getActivity().finish();
    }

    public void onNextQuestion() {
        // Logs that the next question is about to be shown, then lets the host show it.
        PetSurveyAnalytics.getInstance().nextQuestionDialogShown();
        mSurveyCallback.onNextClicked();
    }
}
