package com.beltavio.android.network.api;

import io.reactivex.Completable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetroAmazonApi {

    /**
     * The signed URL comes without its query; the signed parameters are sent through the map.
     */
    @PUT
    Completable uploadToS3(@Url String url, @QueryMap(encoded = true) Map<String, String> query, @Body RequestBody body);
}
