/*
 * Retrofit calls for pet data: one pet by id, plus the dog and cat breed lists, which arrive as a
 * plain String rather than as parsed objects.
 */
package com.beltavio.android.network.api;

import com.beltavio.android.network.responses.pet.PetResponse;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RetroPetApi {

    @GET("pet/{id}")
    Single<PetResponse> getPet(@Path("id") String id);

    @GET("pet/breeds/DOG")
    Single<String> getDogBreeds();

    @GET("pet/breeds/CAT")
    Single<String> getCatBreeds();
}
