/*
 * Gives ConnectionTimeRequest's companion a jsonAdapter(moshi) factory that builds a new adapter
 * on each call. JvmName fixes the Java facade class name.
 */
@file:JvmName("BleAnalyticsRequests_ConnectionTimeRequestJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

public fun BleAnalyticsRequests.ConnectionTimeRequest.Companion.jsonAdapter(moshi: Moshi):
		JsonAdapter<BleAnalyticsRequests.ConnectionTimeRequest> =
	BleAnalyticsRequests_ConnectionTimeRequestJsonAdapter(moshi)
