/*
 * Lets callers get the hand-written GeolocationResponse adapter through the companion object. Each
 * call builds a new adapter from the given Moshi.
 */
package com.beltavio.android.network.responses.utility

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * JSON adapter factory for [com.beltavio.android.network.responses.utility.GeolocationResponse] model.
 */
fun GeolocationResponse.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<GeolocationResponse> {
    return GeolocationResponseJsonAdapter(moshi)
}
