/*
 * Retrofit endpoints for tracker activation and subscription upgrades, each sent only when
 * subscribed. upgradeInfo reads a subscription's upgrade information, and performUpgrade posts the
 * chosen upgrade type as a path segment and reports only success or failure.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse;
import com.beltavio.android.network.responses.payment.TrackerActivationStatusResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroPaymentApi {

    @GET("payment/tracker/{tracker_id}/activation_status")
    Single<TrackerActivationStatusResponse> getTrackerActivationStatus(@Path("tracker_id") String trackerId);

    @GET("payment/subscription/{subscription_id}/upgrade")
    Single<PaymentUpdateInfoResponse> upgradeInfo(@Path("subscription_id") String subscriptionId);

    @POST("payment/subscription/{subscription_id}/upgrade/{upgrade_type}")
    Completable performUpgrade(@Path("subscription_id") String subscriptionId, @Path("upgrade_type") String upgradeType);
}
