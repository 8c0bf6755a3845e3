package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.authentication.CreateDemoUserRequest;
import com.beltavio.android.network.requests.authentication.LinkSocialAccountRequest;
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest;
import com.beltavio.android.network.requests.authentication.LoginFacebookRequest;
import com.beltavio.android.network.requests.authentication.RegisterUserRequest;
import com.beltavio.android.network.requests.authentication.RevokePushTokenRequest;
import com.beltavio.android.network.requests.authentication.SendPushTokenAnonymRequest;
import com.beltavio.android.network.requests.authentication.SendPushTokenWithAccountRequest;
import com.beltavio.android.network.responses.authentication.CreateDemoUserResponse;
import com.beltavio.android.network.responses.authentication.TokenResponse;
import com.beltavio.android.network.responses.authentication.UserResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Accounts and tokens. Login and registration answer with an access token.
 */
public interface RetroAuthenticationApi {

    /**
     * E-mail login: platform_email is the mail address, platform_token the password.
     */
    @POST("auth/token")
    Single<TokenResponse> loginUser(@Body LoginBeltavioRequest loginRequest);

    @POST("auth/token")
    Single<TokenResponse> loginUser(@Body LoginFacebookRequest loginRequest);

    /**
     * Checks a token handed in from outside (e.g. a QR code), passed in "Bearer" form.
     */
    @GET("auth/token/verify")
    Single<TokenResponse> verifyToken(@Header("Authorization") String authorization);

    @POST("user")
    Single<TokenResponse> registerUser(@Body RegisterUserRequest registerUserRequest);

    @POST("user/demo")
    Single<CreateDemoUserResponse> createDemoUser(@Body CreateDemoUserRequest createDemoUserRequest);

    /**
     * Same user/me endpoint as RetroUserApi.getUserMe, typed with its settings.
     */
    @GET("user/me")
    Single<UserResponse> getUserModel();

    @DELETE("user/me")
    Completable deleteUser();

    @POST("user/me/link_social_account")
    Completable linkSocialAccount(@Body LinkSocialAccountRequest linkSocialAccountRequest);

    /**
     * Needs no token; the mail address goes in the query.
     */
    @POST("user/reset_password")
    Completable resetPassword(@Query("email") String mail);

    @POST("user/me/push_token")
    Completable sendPushTokenBeltavioAccount(@Body SendPushTokenWithAccountRequest request);

    @POST("push_token")
    Completable sendPushTokenNoAccount(@Body SendPushTokenAnonymRequest request);

    @POST("push_token/revoke")
    Completable unregisterPushToken(@Body RevokePushTokenRequest request);
}
