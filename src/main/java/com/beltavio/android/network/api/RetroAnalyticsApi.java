/*
 * Retrofit calls that post analytics events under analytics/. Each one completes without reading a
 * response body.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.analytics.AnalyticsRequest;
import com.beltavio.android.network.requests.analytics.AppStartupAnalyticsRequest;
import com.beltavio.android.network.requests.generic.post.BleAnalyticsRequests;

import io.reactivex.Completable;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroAnalyticsApi {

    /**
     * The event name fills the last path segment. The fixed-path calls below cover events that
     * have their own request types.
     */
    @POST("analytics/event/{event}")
    Completable sendAnalyticsEvent(@Path("event") String event, @Body AnalyticsRequest analyticsRequest);

    @POST("analytics/event/app_startup")
    Completable sendAppStartup(@Body AppStartupAnalyticsRequest appStartupAnalyticsRequest);

    @POST("analytics/event/ble_connection_time")
    Completable sendBleConnectionTimeEvent(@Body BleAnalyticsRequests.ConnectionTimeRequest connectionTimeRequest);

    /**
     * The push id and the event name both go into the path. The body is a raw JSONObject rather
     * than a request class.
     */
    @POST("analytics/push/{push_id}/{event}")
    Completable sendPushTimingEvent(@Path("push_id") String pushAnalyticsEventId, @Path("event") String event, @Body JSONObject body);
}
