/*
 * Retrofit declarations for generic remote objects addressed by a server type and a remote id.
 * They fetch one object, or a bulk batch, as raw org.json values with the flat schema, and list
 * related objects with optional sorting. They also create, update and delete objects. Each call
 * returns an RxJava Single or Completable, so no request is sent until it is subscribed.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.obj.ObjectResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface RetroObjectApi {


    @GET("{server_type}/{remote_id}/{relation_name}")
    Single<List<ObjectResponse>> getRelationsOfObject(
            @Path("server_type") String serverType,
            @Path("remote_id") String remoteId,
            @Path("relation_name") String relationName);

    /**
     * Same relation query as the one above, with the sort attribute and the sort order passed as
     * two extra path segments rather than as query parameters.
     */
    @GET("{server_type}/{remote_id}/{relation_name}/{sort_attribute}/{sort_order}")
    Single<List<ObjectResponse>> getRelationsOfObject(
            @Path("server_type") String serverType,
            @Path("remote_id") String remoteId,
            @Path("relation_name") String relationName,
            @Path("sort_attribute") String sortAttribute,
            @Path("sort_order") String sortOrder);


    @POST("bulk" + "?schema=flat")
    Single<JSONArray> getBulkObjectOfType(@Body JSONArray bodyJson);


    @GET("{server_type}/{remote_id}?schema=flat")
    Single<JSONObject> getObjectOfType(@Path("server_type") String serverType, @Path("remote_id") String remoteId);



    /**
     * Creation takes a full URL instead of a templated path, so the caller picks the endpoint;
     * Retrofit resolves a relative value against the base URL.
     */
    @POST
    Single<ObjectResponse> createRemoteObject(@Url String url, @Body JSONObject bodyJson);

    @PUT("{server_type}/{remote_id}")
    Single<ObjectResponse> updateRemoteObject(@Path("server_type") String serverType, @Path("remote_id") String remoteId, @Body JSONObject bodyJson);

    @DELETE("{server_type}/{remote_id}")
    Completable deleteObject(@Path("server_type") String serverType, @Path("remote_id") String remoteId);
}
