/*
 * Retrofit endpoints that create a public share link from a LinkSharingRequest, answered as a raw
 * JSONObject, and deactivate a share by its id, reporting only success or failure.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.share.LinkSharingRequest;

import io.reactivex.Completable;
import io.reactivex.Single;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroSharingApi {

    @POST("public_share")
    Single<JSONObject> createPublicShare(@Body LinkSharingRequest linkSharingRequest);

    @POST("public_share/{share_id}/deactivate")
    Completable deactivatePublicShare(@Path("share_id") String shareId);
}
