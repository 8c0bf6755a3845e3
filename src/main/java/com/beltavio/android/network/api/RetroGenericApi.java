package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.pullnotifications.SendRatingRequest;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Calls on full URLs built by the caller. Text answers come back unparsed.
 */
public interface RetroGenericApi {

    @POST
    Single<String> post(@Url String url);

    @POST
    Single<String> post(@Url String url, @Body RequestBody body);

    @POST
    Single<String> sendRating(@Url String url, @Body SendRatingRequest sendRatingRequest);

    @GET
    Single<ResponseBody> fileDownload(@Url String url);

    /**
     * The body stays open and is read line by line while the server streams messages.
     */
    @Streaming
    @GET
    Observable<ResponseBody> longPollingChannel(@Url String url);

    /**
     * Kinds of queued uploads; UploadUrlBuilder maps each to its URL.
     */
    enum PostType {
        BLE_COMMAND,
        BLE_CONNECT,
        BLE_SYNC,
        SCREEN_VISITED,
        SENSOR_DATA
    }
}
