/*
 * Retrofit calls for app-wide utilities: server health, remote config as a string map, client
 * version info, email validation, user model updates and IP geolocation. Email validation and user
 * updates each have two overloads, one of which adds an explicit Authorization header value
 * supplied by the caller.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.utility.StringValueRequestObject;
import com.beltavio.android.network.responses.utility.ClientUpdateResponse;
import com.beltavio.android.network.responses.utility.EmailValidationResponse;
import com.beltavio.android.network.responses.utility.GeolocationResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface RetroUtilityApi {

    /**
     * The leading slash makes this path absolute, so it resolves against the host root and not the
     * base URL's path. The whole Response is kept so the caller can read the status code of a
     * reply with no body.
     */
    @GET("/state")
    Single<Response<Void>> getServerHealth();

    @GET("config/all")
    Single<Map<String, String>> getRemoteConfig();

    @GET("client/update")
    Single<ClientUpdateResponse> getCutOffAppVersionInfo();

    @POST("validate/email")
    Single<EmailValidationResponse> validateEmail(@Body StringValueRequestObject validateEmailRequest);

    @POST("validate/email")
    Single<EmailValidationResponse> validateEmail(@Body StringValueRequestObject validateEmailRequest, @Header("Authorization") String authorization);


    /**
     * The version string goes in the _version query parameter, while the JSON object is sent as
     * the request body.
     */
    @PUT("user/me")
    Completable updateUserModel(@Query("_version") String version, @Body JSONObject updateJson);

    @PUT("user/me")
    Completable updateUserModel(@Query("_version") String version, @Body JSONObject updateJson, @Header("Authorization") String authorization);


    @GET("platform/geo/location/ip")
    Single<GeolocationResponse> getLocationFromIp();
}
