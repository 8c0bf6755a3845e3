/*
 * Gives ConnectRequest's companion a jsonAdapter factory; each call builds a new adapter whose
 * nested adapters come from the given Moshi.
 */
@file:JvmName("BleAnalyticsRequests_ConnectRequestJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

public fun BleAnalyticsRequests.ConnectRequest.Companion.jsonAdapter(moshi: Moshi):
    JsonAdapter<BleAnalyticsRequests.ConnectRequest> = BleAnalyticsRequests_ConnectRequestJsonAdapter(moshi)
