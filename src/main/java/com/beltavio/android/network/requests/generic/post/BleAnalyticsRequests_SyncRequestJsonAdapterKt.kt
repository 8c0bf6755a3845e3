/*
 * Lets callers write SyncRequest.jsonAdapter(moshi) to get a new adapter instance, and JvmName
 * fixes the class name seen from Java.
 */
@file:JvmName("BleAnalyticsRequests_SyncRequestJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun BleAnalyticsRequests.SyncRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<BleAnalyticsRequests.SyncRequest> =
    BleAnalyticsRequests_SyncRequestJsonAdapter(moshi)
