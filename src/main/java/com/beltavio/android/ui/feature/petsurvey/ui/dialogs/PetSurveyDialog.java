/*
 * Runs a pet survey as an activity that posts the chosen answer to the survey API, then swaps a
 * question screen and a statistics screen in one container. The survey arrives in the intent,
 * optionally with an answer id that is submitted at once. After a reply, mNextSurvey becomes the
 * response and the answered survey is kept in mStatisticsSurvey. mPendingAnswer stays set while a
 * request runs, so the request can be posted again after a stop or a recreation.
 */
package com.beltavio.android.ui.feature.petsurvey.ui.dialogs;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.Explode;
import android.transition.TransitionSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.analytics.PetSurveyAnalytics;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.requests.survey.AnswerSurveyRequest;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.petsurvey.PetSurveyView;
import com.beltavio.android.ui.feature.petsurvey.ui.fragments.PetSurveyAnswerFragment;
import com.beltavio.android.ui.feature.petsurvey.ui.fragments.PetSurveyQuestionFragment;
import com.beltavio.android.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class PetSurveyDialog extends AppCompatActivity implements PetSurveyView.PetSurveyCallback {

    public static final String SURVEY_KEY = "survey";
    public static final String ANSWER_KEY = "answer";

    public static final String TAG_FRAGMENT = "survey";
    private static final String STATISTICS_KEY = "statistics";

    public PetSurveyQuestionFragment mQuestionFragment;
    public PetSurveyAnswerFragment mAnswerFragment;
    public NextSurveyResponse mNextSurvey;
    public Disposable mSubscription;
    /**
     * Non-null only between a post and its reply or error; it outlives a dispose, which is how
     * onStart and onCreate tell that a request was dropped.
     */
    private NextSurveyResponse.Question.Answer mPendingAnswer;
    // The answered survey whose statistics were shown last
    private NextSurveyResponse mStatisticsSurvey;

    /**
     * Both screens are created once per activity instance and reused for every question, so after
     * recreation these new instances replace the fragments the manager restored.
     */
    public PetSurveyDialog() {
        mQuestionFragment = new PetSurveyQuestionFragment();
        mAnswerFragment = new PetSurveyAnswerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petsurvey);

        mNextSurvey = getIntent().getParcelableExtra(SURVEY_KEY);
        String answer = getIntent().getStringExtra(ANSWER_KEY);

        mQuestionFragment.setSurveyCallback(this);
        mAnswerFragment.setSurveyCallback(this);

        if (mNextSurvey == null) {
            SLog.i("Created PetSurveyDialog without survey");
            finish();
            return;
        }

        // Recreated (e.g. turned) with a screen shown: that screen is shown again from the saved
        // progress, and only an answer still in flight is posted again. With none shown yet, the
        // preselected answer got no reply and is submitted below.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (savedInstanceState != null && shown != null) {
            // The saved survey replaces the intent's one, because after a reply it holds the next
            // question, not the one first passed in.
            mNextSurvey = savedInstanceState.getParcelable(SURVEY_KEY);
            if (shown instanceof PetSurveyAnswerFragment) {
                // A follow-up exists when the current survey still has a question; the statistics
                // come from the answered survey, which is saved separately.
                showAnswerFragment(savedInstanceState.getParcelable(STATISTICS_KEY), mNextSurvey.getQuestion() != null);
            } else {
                showQuestionFragment(mNextSurvey);
            }
            NextSurveyResponse.Question.Answer pending = savedInstanceState.getParcelable(ANSWER_KEY);
            if (pending != null) {
                onAnswerClicked(pending);
            }
            return;
        }

        // A preselected answer is submitted directly; otherwise the question is shown
        Stream.of(mNextSurvey.getQuestion().getAnswers())
                .filter(nextAnswer -> nextAnswer.getAnswerId().equals(answer))
                .findFirst()
                .executeIfPresent(this::onAnswerClicked)
                .executeIfAbsent(() -> showQuestionFragment(mNextSurvey));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SURVEY_KEY, mNextSurvey);
        outState.putParcelable(STATISTICS_KEY, mStatisticsSurvey);
        outState.putParcelable(ANSWER_KEY, mPendingAnswer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.dispose();
        }
    }

    @Override
    public void onAnswerClicked(NextSurveyResponse.Question.Answer answer) {
        // Answer input stays off until the reply or the error, so a second tap cannot start
        // another request; with no screen shown yet, this reaches a fragment that has no view.
        enableAnswerButtons(false);
        mPendingAnswer = answer;
        // Each call replaces the stored Disposable, so only the latest request is kept; it runs on
        // the IO scheduler and its result arrives on the main thread, where fragments can be
        // touched.
        mSubscription = BeltavioRetrofit.getInstance().getPetSurveyApi().answerSurvey(new AnswerSurveyRequest(mNextSurvey.getQuestion().getId(), mNextSurvey.getQuestion().getPetId(), answer.getAnswerId(),
                Locale.getDefault().getLanguage(), AppUtils.getAppVersionName(PetSurveyDialog.this), mNextSurvey.getQuestion().getPetId())).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(nextSurveyResponse -> {
                    mPendingAnswer = null;
                    PetSurveyAnalytics.getInstance().nextQuestionAnswered();
                    // Must run before mNextSurvey is replaced: the statistics show the question
                    // just answered, while the follow-up flag comes from the reply.
                    showAnswerFragment(mNextSurvey, nextSurveyResponse.getQuestion() != null);
                    mNextSurvey = nextSurveyResponse;
                    enableAnswerButtons(true);
                }, throwable -> {
                    mPendingAnswer = null;
                    SLog.e("Error answering pet survey: " + throwable);
                    // A failed post ends the survey, since confirming the dialog finishes the
                    // activity.
                    new AlertDialog.Builder(PetSurveyDialog.this)
                            .setTitle(R.string.all_nointernet)
                            .setMessage(R.string.petsurvey_networkerror)
                            .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                            .show();
                    enableAnswerButtons(true);
                });
    }

    @Override
    public void onNextClicked() {
        // By now mNextSurvey holds the reply, so this shows the follow-up question.
        showQuestionFragment(mNextSurvey);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An answer dropped in onStop is posted again.
        if (mPendingAnswer != null && mSubscription != null && mSubscription.isDisposed()) {
            onAnswerClicked(mPendingAnswer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // An answer still in flight when the activity stops is dropped and posted again in
        // onStart.
        if (mSubscription != null) {
            mSubscription.dispose();
        }
    }

    public void showAnswerFragment(NextSurveyResponse nextSurvey, boolean hasFollowUpQuestion) {
        mStatisticsSurvey = nextSurvey;
        showFragment(mAnswerFragment);
        mAnswerFragment.showAnswer(nextSurvey, hasFollowUpQuestion);
    }

    public void showQuestionFragment(NextSurveyResponse nextSurvey) {
        showFragment(mQuestionFragment);
        mQuestionFragment.showQuestion(nextSurvey);
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Every screen uses the same tag, so this finds the one currently in the container.
        Fragment existing = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (existing != null) {
            // Both screens implement SharedElement, so the cast holds for anything this class puts
            // in the container.
            View sharedElement = ((SharedElement) existing).getSharedElement();
            if (sharedElement != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragment.setSharedElementEnterTransition(new DetailsTransition());
                fragment.setEnterTransition(new Explode());
                fragment.setSharedElementReturnTransition(new DetailsTransition());

                transaction.addSharedElement(sharedElement, "sharedView");
            }
        }

        // The commit is asynchronous, so the new fragment has no view yet when the caller goes on
        // to fill it; both fragments queue that work until their view exists.
        transaction.replace(R.id.fl_petsurvey_content, fragment, TAG_FRAGMENT).commit();
    }

    private void enableAnswerButtons(boolean enable) {
        mQuestionFragment.enableAnswers(enable);
    }

    public interface SharedElement {
        View getSharedElement();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class DetailsTransition extends TransitionSet {
        public DetailsTransition() {
            setOrdering(ORDERING_TOGETHER);
            addTransition(new AutoTransition());
        }
    }
}
