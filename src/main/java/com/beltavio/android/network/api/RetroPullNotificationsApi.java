package com.beltavio.android.network.api;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetroPullNotificationsApi {

    /**
     * The JSON array comes back as a String for PullNotificationParser.
     */
    @GET("user/me/pull_notifications")
    Single<String> getPullNotifications(@Query("language") String language);
}
