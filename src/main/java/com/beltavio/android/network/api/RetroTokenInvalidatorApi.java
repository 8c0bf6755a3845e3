package com.beltavio.android.network.api;

import io.reactivex.Completable;

import retrofit2.http.DELETE;
import retrofit2.http.Header;

/**
 * Its Retrofit has no converters, so it only returns Completable.
 */
public interface RetroTokenInvalidatorApi {

    @DELETE("auth/token")
    Completable invalidateToken(@Header("Authorization") String authorization);
}
