package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.survey.AnswerSurveyRequest;
import com.beltavio.android.network.responses.survey.NextSurveyResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetroPetSurveyApi {

    /**
     * A null pet id is left out of the query and asks for any pet's question.
     */
    @GET("survey/next")
    Single<NextSurveyResponse> getNextSurvey(@Query("language") String language, @Query("app_version") String appVersion, @Query("pet_id") String petId);

    /**
     * Answers with the next question, if any.
     */
    @POST("survey/answer")
    Single<NextSurveyResponse> answerSurvey(@Body AnswerSurveyRequest answerSurveyRequest);
}
