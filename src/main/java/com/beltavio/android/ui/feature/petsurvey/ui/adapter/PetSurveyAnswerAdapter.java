/*
 * Lists the answers of a survey question, one row per answer showing its text, and reports a
 * tapped answer through a callback unless the list has been switched off. The answer list is held
 * as passed, so the rows show whatever that list holds. Switching the list off takes effect on the
 * next tap without rebinding any row.
 */
package com.beltavio.android.ui.feature.petsurvey.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.ui.R;

import java.util.List;

public class PetSurveyAnswerAdapter extends RecyclerView.Adapter<PetSurveyAnswerAdapter.ViewHolder> {

    /**
     * Kept by reference, and its size is read on each getItemCount call.
     */
    public final List<NextSurveyResponse.Question.Answer> mAnswers;
    public final Callback mCallback;
    /**
     * Read when a row is tapped rather than when it is bound, so toggling it needs no
     * notifyDataSetChanged.
     */
    public boolean isDisabled;

    public interface Callback {

        void onAnswerClicked(NextSurveyResponse.Question.Answer answer);
    }

    public PetSurveyAnswerAdapter(@NonNull List<NextSurveyResponse.Question.Answer> answers, @NonNull Callback callback) {
        mAnswers = answers;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        return mAnswers.size();
    }

    public void setEnabled(boolean enabled) {
        isDisabled = !enabled;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NextSurveyResponse.Question.Answer answer = mAnswers.get(position);
        holder.tvAnswer.setText(answer.getText());
        // The answer is captured on each bind, so a recycled row reports the answer it currently
        // shows.
        holder.llMain.setOnClickListener(view -> {
            if (!isDisabled) {
                mCallback.onAnswerClicked(answer);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_petsurveyanswers, parent, false);
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAnswer;
        public LinearLayout llMain;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAnswer = itemView.findViewById(R.id.tv_petsurveryanswers_answer);
            llMain = itemView.findViewById(R.id.ll_petsurveyanswers_main);
        }
    }
}
