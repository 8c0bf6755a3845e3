/*
 * Fetches the log filters for an app, version and device, and uploads log batches as a body the
 * caller has already built.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.logging.FilterResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RetroLoggingApi {

    /**
     * All three values go in the query, and Retrofit leaves out any that are null.
     */
    @GET("logging/filters")
    Single<List<FilterResponse>> getFilters(@Query("app_id") String appId, @Query("version") String version, @Query("mobile_id") String mobileId);

    /**
     * The body is the compressed message batch.
     */
    @POST("logging/logs")
    Completable postLogs(@Body RequestBody body);
}
