/*
 * Adds jsonAdapter(moshi) to the ActivityStats companion, which returns a new ActivityStats
 * adapter built from the given Moshi.
 */
@file:JvmName("ScreenVisitedRequests_ActivityStatsJsonAdapterKt")

package com.beltavio.android.network.requests.generic.post

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.beltavio.android.network.requests.generic.post.ScreenVisitedRequests.ActivityStats

fun ScreenVisitedRequests.ActivityStats.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<ActivityStats> = ScreenVisitedRequests_ActivityStatsJsonAdapter(moshi)
