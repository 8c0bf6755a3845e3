package com.beltavio.android.network.api;

import io.reactivex.Completable;

import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Runs against the channel URL, not the server URL.
 */
public interface RetroChannelApi {

    @POST("channel/{channel_id}/subscribe/{topic}")
    Completable subscribe(@Path("channel_id") String channelId, @Path("topic") String topic);
}
