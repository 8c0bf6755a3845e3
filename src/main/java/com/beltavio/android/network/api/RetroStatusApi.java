package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.utility.StatusResponse;

import io.reactivex.Single;

import retrofit2.http.GET;

/**
 * Runs against the service status URL.
 */
public interface RetroStatusApi {

    @GET("status")
    Single<StatusResponse> getPlatformStatus();
}
