package com.beltavio.android.network.api;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetroBinaryApi {

    /**
     * The raw bytes come through the byte converter of BeltavioRetrofit.
     */
    @GET("media/{url_key}/{remote_id}")
    Single<byte[]> downloadBinary(@Path("url_key") String urlKey, @Path("remote_id") String remoteId);
}
