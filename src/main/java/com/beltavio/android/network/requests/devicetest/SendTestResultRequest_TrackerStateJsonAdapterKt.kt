@file:JvmName("SendTestResultRequest_TrackerStateJsonAdapterKt")

package com.beltavio.android.network.requests.devicetest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Returns the generated adapter for [SendTestResultRequest.TrackerState].
 */
fun SendTestResultRequest.TrackerState.Companion.jsonAdapter(
  moshi: Moshi
): JsonAdapter<SendTestResultRequest.TrackerState> =
    SendTestResultRequest_TrackerStateJsonAdapter(moshi)
