/*
 * Implements the authentication repository on top of BeltavioRetrofit, turning each login, token
 * check or demo signup into a Single that yields a token string or a small result. Location
 * lookups go through ReactiveLocationProvider only while fine location permission is granted, and
 * yield None otherwise. Demo creation and the Facebook email check temporarily write the shared
 * network.token so that their requests carry it, then reset it once the Single ends or is
 * disposed.
 */
package com.beltavio.android.ui.feature.authentication.authentication.repository

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.location.Location
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.CreateDemoUserRequest
import com.beltavio.android.network.requests.authentication.LoginFacebookRequest
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.network.requests.tracker.StartDemoRequest
import com.beltavio.android.ui.feature.authentication.authentication.Authentication
import com.beltavio.android.ui.util.isPermissionGranted
import io.reactivex.Single
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class AuthenticationRepository(private val context: Context,
                               private val network: BeltavioRetrofit,
                               private val reactiveLocation: ReactiveLocationProvider) : Authentication.Repository {

    private fun hasPermission(perm: String): Boolean {
        return isPermissionGranted(context, perm)
    }

    override fun isLocationPermissionGranted(): Boolean {
        return hasPermission(ACCESS_FINE_LOCATION)
    }

    override fun requestUserLocation(): Single<Optional<Location>> {
        return if (hasPermission(ACCESS_FINE_LOCATION)) {
            // lastKnownLocation may complete without emitting, so first(None) turns an empty
            // result into None instead of a NoSuchElementException.
            reactiveLocation.lastKnownLocation
                    .map { it.toOptional() }
                    .first(None)
        } else {
            Single.just(None)
        }
    }

    override fun verifyToken(token: String): Single<String> {
        // The raw token is sent with a Bearer prefix, and the token field of the response is what
        // the Single emits.
        return network.authenticationApi.verifyToken("Bearer $token")
                .map { it.token }
    }

    override fun createDemoUser(language: String, location: Location?): Single<String> {
        val createdDemoUser = CreateDemoUserRequest(language)

        return network.authenticationApi
                .createDemoUser(createdDemoUser)
                .map { it.accessToken }
                .flatMap { token ->
                    network.token = token
                    // network.token is set first so startDemoMode goes out with the new demo
                    // token. It is cleared after success, error or disposal, yet the Single still
                    // emits the demo token. A null location sends null latitude and longitude.
                    network.retroDemoApi
                            .startDemoMode(StartDemoRequest(
                                    null,
                                    location?.latitude,
                                    location?.longitude))
                            .map { token }
                            .doOnEvent { _, _ -> network.token = null }
                            .doOnDispose { network.token = null }
                }
    }

    override fun hasUserFacebookEmail(token: String): Single<Authentication.Repository.FacebookEmailResult> {
        // The token is installed when the Single is subscribed and reset after its result, its
        // error or its disposal.
        return network.authenticationApi.getUserModel()
                .map { user ->
                    val version = user.version

                    val hasFacebookAssignedEmail = listOfNotNull(user.email, user.settings.email)
                            .any { email ->
                                email.endsWith("@facebook.com")
                            }
                    Authentication.Repository.FacebookEmailResult(
                            hasFacebookAssignedEmail,
                            version)
                }
                .doOnSubscribe { network.token = token }
                .doOnDispose { network.token = "" }
                .doOnEvent { _, _ -> network.token = "" }
    }
    override fun loginFacebookUser(facebookToken: String): Single<String> {
        return network.authenticationApi.loginUser(LoginFacebookRequest(platformToken = facebookToken))
            .map { it.token }
    }

    override fun loginUser(email: String, password: String): Single<String> {
        // The password travels as platformToken and the email as platformEmail, through the same
        // loginUser endpoint the Facebook path uses.
        return network.authenticationApi.loginUser(LoginBeltavioRequest(platformToken = password, platformEmail = email))
            .map { it.token }
    }
}
