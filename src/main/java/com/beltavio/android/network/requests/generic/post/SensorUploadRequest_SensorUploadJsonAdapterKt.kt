package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Companion extension that returns a new SensorUpload adapter bound to the given Moshi instance.
 */
public fun SensorUploadRequest.SensorUpload.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<SensorUploadRequest.SensorUpload> = SensorUploadRequest_SensorUploadJsonAdapter(moshi)
