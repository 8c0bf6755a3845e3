@file:JvmName("BleAnalyticsRequests_BleErrorJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/**
 * Returns the generated adapter for [BleAnalyticsRequests.BleError].
 */
fun BleAnalyticsRequests.BleError.Companion.jsonAdapter(
  moshi: Moshi
): JsonAdapter<BleAnalyticsRequests.BleError> = BleAnalyticsRequests_BleErrorJsonAdapter(moshi)
