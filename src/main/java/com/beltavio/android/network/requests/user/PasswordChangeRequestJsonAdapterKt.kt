/*
 * Adds a companion extension that returns a PasswordChangeRequestJsonAdapter built from the given
 * Moshi instance.
 */
@file:JvmName("PasswordChangeRequestJsonAdapterKt")

package com.beltavio.android.network.requests.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

fun PasswordChangeRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<PasswordChangeRequest> =
        PasswordChangeRequestJsonAdapter(moshi)
