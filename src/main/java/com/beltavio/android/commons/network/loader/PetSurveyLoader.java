/*
 * Fetches the next pet survey from the survey API and passes it to a callback, keeping the last
 * usable response as a cache. resume() starts a request only when no live subscription exists. The
 * network call runs on an io scheduler and the result arrives on the Android main thread. pause()
 * disposes the subscription so its handlers stop receiving. The callback gets null both when the
 * response has no question and when the request fails, and the cache is cleared in those cases, so
 * getCache() always matches what the callback last received.
 */
package com.beltavio.android.commons.network.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.loader.DataLoaderBase;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;
import com.beltavio.android.utils.AppUtils;
import com.beltavio.android.utils.context.BeltavioUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class PetSurveyLoader implements DataLoaderBase {

    @NonNull
    public final PetSurveyCallback mSurveyResponseAction;
    /**
     * Null until the first resume(); a disposed subscription is treated the same as a missing one,
     * so resume() after pause() issues a fresh request.
     */
    public Disposable mPetSurveySubscription;

    @Nullable
    public NextSurveyResponse mCachedResponse;

    /**
     * Loads the pet survey and passes it to the provided action.
     */
    public PetSurveyLoader(@NonNull PetSurveyCallback surveyResponseAction) {
        mSurveyResponseAction = surveyResponseAction;
    }

    public void clearCache() {
        mCachedResponse = null;
    }

    public NextSurveyResponse getCache() {
        return mCachedResponse;
    }

    @Override
    public void pause() {
        if (mPetSurveySubscription != null && !mPetSurveySubscription.isDisposed()) {
            mPetSurveySubscription.dispose();
        }
    }

    @Override
    public void resume() {
        // Keeps repeated resume() calls from starting a second request while the current
        // subscription is still live.
        if (mPetSurveySubscription == null || mPetSurveySubscription.isDisposed()) {
            mPetSurveySubscription = BeltavioRetrofit.getInstance().getPetSurveyApi()
                    .getNextSurvey(Locale.getDefault().getLanguage(), AppUtils.getAppVersionName(BeltavioUtils.getAppContext()), null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(nextSurveyResponse -> {
                        //Determine if the question is there
                        if (nextSurveyResponse.getQuestion() == null) {
                            // A response without a question counts as no survey, so the cache is
                            // dropped rather than keeping a stale survey.
                            mCachedResponse = null;
                            mSurveyResponseAction.onSurveyReceived(null);
                            return;
                        }

                        mCachedResponse = nextSurveyResponse;
                        mSurveyResponseAction.onSurveyReceived(nextSurveyResponse);
                    }, throwable -> {
                        // Failures reach the callback exactly like an empty survey, so callers
                        // cannot tell the two cases apart.
                        SLog.e("Error receiving survey question: " + throwable.getMessage());
                        mCachedResponse = null;
                        mSurveyResponseAction.onSurveyReceived(null);
                    });
        }
    }

    public interface PetSurveyCallback {
        void onSurveyReceived(@Nullable NextSurveyResponse surveyResponse);
    }
}
