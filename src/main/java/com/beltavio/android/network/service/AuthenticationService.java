package com.beltavio.android.network.service;

import android.text.TextUtils;

import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.requests.authentication.RegisterUserRequest;
import com.beltavio.android.network.requests.authentication.SendPushTokenAnonymRequest;
import com.beltavio.android.network.requests.authentication.SendPushTokenWithAccountRequest;
import com.beltavio.android.utils.AppUtils;
import com.beltavio.android.utils.context.BeltavioUtils;

import io.reactivex.Single;

/**
 * A service handling any api request of the AUTH Api
 */
public class AuthenticationService {

    /** The network api handle */
    public final BeltavioRetrofit mNetwork;

    /** Singleton instance */
    public static final AuthenticationService sInstance = new AuthenticationService(BeltavioRetrofit.getInstance());

    /**
     * @return The singleton instance
     */
    public static AuthenticationService getsInstance() {
        return AuthenticationService.sInstance;
    }

    /**
     * @param network The network api handle
     */
    public AuthenticationService(BeltavioRetrofit network) {
        mNetwork = network;
    }

    /**
     * Register a new user aka create new user
     *
     * @param platform_userId The user id string to register
     * @param mail            The user mail address
     * @param password        The user password
     * @param countryCode     The user country code
     * @return Returns a single emitting the response
     */
    public Single<String> registerUser(String platform_userId, String mail, String password, String countryCode) {
        // Only the token is taken from the response. Errors from the inner call pass straight to
        // the emitter.
        return Single.create(emitter -> mNetwork.getAuthenticationApi()
                .registerUser(RegisterUserRequest.Companion.create(countryCode, password, platform_userId, mail, null, null))
                .subscribe(authenticationResponse -> emitter.onSuccess(authenticationResponse.getToken()), emitter::onError));
    }

    /**
     * Delete a specific user
     *
     * @return Returns a single emitting the response
     */
    public Single<Boolean> deleteUser() {
        // Emits true on success and never emits false. Failure always arrives as an error.
        return Single.create(emitter -> {
            // Fails without any network call when no token is stored.
            if (mNetwork.getToken() == null) {
                emitter.onError(new Exception("Can't logout. No Token available"));
                return;
            }

            mNetwork.getAuthenticationApi()
                    .deleteUser()
                    .subscribe(() -> emitter.onSuccess(true),emitter::onError);
        });
    }

    /**
     * Reset password for given mail address
     *
     * @param mail The mail address to reset the password for
     * @return Returns a single emitting the response
     */
    public Single<Boolean> resetPassword(String mail) {
        // Needs no stored token, only the mail address.
        return Single.create(emitter -> mNetwork.getAuthenticationApi()
                .resetPassword(mail)
                .subscribe(() -> emitter.onSuccess(true), emitter::onError));
    }

    /**
     * To send the push token either to anonymous or object specific
     *
     * @param firebasePushToken The push token
     * @return Returns a single emitting the server response
     */
    public Single<Boolean> sendPushToken(String firebasePushToken) {
        return Single.create(emitter -> {

            // TextUtils.isEmpty treats both null and "" as no token, so either case takes the
            // anonymous endpoint.
            if (!TextUtils.isEmpty(mNetwork.getToken())) {

                // Despite its name, this holds the locale language code, such as "en", not a
                // country code.
                String countryCode = BeltavioUtils.getAppContext().getResources().getConfiguration().locale.getLanguage();
                String uniqueAndroidId = AppUtils.getMobileIdentifer(BeltavioUtils.getAppContext());

                // "me" stands for the account of the stored token. The device identifier is sent
                // on both paths.
                SendPushTokenWithAccountRequest request = new SendPushTokenWithAccountRequest("me", firebasePushToken, countryCode,
                        uniqueAndroidId);

                mNetwork.getAuthenticationApi()
                        .sendPushTokenBeltavioAccount(request)
                        .subscribe(() -> emitter.onSuccess(true),emitter::onError);

            } else {
                String countryCode = BeltavioUtils.getAppContext().getResources().getConfiguration().locale.getLanguage();
                String uniqueAndroidId = AppUtils.getMobileIdentifer(BeltavioUtils.getAppContext());

                // The anonymous request takes the device id first, then the push token, then the
                // language.
                SendPushTokenAnonymRequest request = new SendPushTokenAnonymRequest(uniqueAndroidId, firebasePushToken, countryCode);

                mNetwork.getAuthenticationApi()
                        .sendPushTokenNoAccount(request)
                        .subscribe(() -> emitter.onSuccess(true),emitter::onError);

            }
        });
    }
}
