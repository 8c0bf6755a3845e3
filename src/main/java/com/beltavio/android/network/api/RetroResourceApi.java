package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.resource.ResourceUploadResponse;

import io.reactivex.Single;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetroResourceApi {

    /**
     * Creates a resource under the owner object; the answer holds the URL to upload the data to.
     */
    @POST("{server_type}/{remote_id}/{relation_name}")
    Single<ResourceUploadResponse> uploadResource(
            @Path("server_type") String serverType,
            @Path("relation_name") String relationName,
            @Path("remote_id") String remoteId,
            @Body JSONObject body);
}
