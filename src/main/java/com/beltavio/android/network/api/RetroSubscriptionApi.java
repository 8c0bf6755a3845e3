/*
 * One Retrofit call that posts a change, given as a path segment, to one subscription and reports
 * only success or failure.
 */
package com.beltavio.android.network.api;

import io.reactivex.Completable;

import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroSubscriptionApi {

    @POST("subscription/{subscription_id}/{change}")
    Completable changeService(@Path("subscription_id") String subscriptionId, @Path("change") String change);
}
