/*
 * Retrofit calls for the signed-in user under "user/me" and for other users by id. They cover
 * profile reading, picture upload, password, mail and language changes, friends and referrals,
 * following, test pushes and term acceptance. Calls with no payload to return are Completables
 * that report only success or failure, while reads return Singles.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.requests.user.AcceptTermsRequest;
import com.beltavio.android.network.requests.user.CommunicationLanguageRequest;
import com.beltavio.android.network.requests.user.MailChangeRequest;
import com.beltavio.android.network.requests.user.PasswordChangeRequest;
import com.beltavio.android.network.requests.user.ReferFriendRequest;
import com.beltavio.android.network.responses.obj.ObjectResponse;
import com.beltavio.android.network.responses.user.GraphUserResponse;
import com.beltavio.android.network.responses.user.PublicUserInfoResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface RetroUserApi {

    @GET("user/me")
    Single<GraphUserResponse> getUserMe();

    /**
     * The body is a raw okhttp RequestBody, so the caller sets the media type and encoding of the
     * picture.
     */
    @POST("user/me/picture")
    Completable postProfilePicture(@Body RequestBody body);

    /**
     * The password change is a PUT on the same "user/me" path that RetroUtilityApi.updateUserModel
     * uses; only the body type differs.
     */
    @PUT("user/me")
    Completable changePassword(@Body PasswordChangeRequest passwordChangeRequest);

    @POST("user/me/verify")
    Completable changeMail(@Body MailChangeRequest mailChangeRequest);

    @PUT("user/update_communication_language")
    Completable setCommunicationLanguage(@Body CommunicationLanguageRequest communicationLanguageRequest);

    @GET("user/me/friends")
    Single<List<ObjectResponse>> getFriendsList();

    @POST("user/me/referrals")
    Completable referFriend(@Body ReferFriendRequest referFriendRequest);

    @POST("user/me/resend_email_verification")
    Completable resendEmailVerification();

    @POST("user/me/sync_platform_user")
    Completable syncPlatformUser();

    /**
     * Takes any user id and yields a PublicUserInfoResponse, not the GraphUserResponse that
     * getUserMe returns.
     */
    @GET("user/{id}")
    Single<PublicUserInfoResponse> getUser(@Path("id") String userId);

    @POST("user/me/follow/{follow_user_id}")
    Completable followUser(@Path("follow_user_id") String followUserId);

    @POST("user/me/unfollow/{unfollow_user_id}")
    Completable unfollow(@Path("unfollow_user_id") String unfollowUserId);

    @POST("user/{user_id}/send_test_push_notification")
    Completable sendTestPush(@Path("user_id") String userId);

    @PUT("user/terms_accepted")
    Completable acceptTerms(@Body AcceptTermsRequest acceptTermsRequest);

}
