/*
 * Adds LinkSocialAccountRequest.jsonAdapter(moshi), which returns a new adapter on each call,
 * under a fixed Java class name.
 */
@file:JvmName("LinkSocialAccountRequestJsonAdapterKt")

package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun LinkSocialAccountRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<LinkSocialAccountRequest> =
    LinkSocialAccountRequestJsonAdapter(moshi)
