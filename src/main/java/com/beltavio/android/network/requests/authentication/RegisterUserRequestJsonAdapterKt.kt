/*
 * Lets callers get this adapter from RegisterUserRequest's companion, given a Moshi instance,
 * under a fixed JVM class name.
 */
@file:JvmName("RegisterUserRequestJsonAdapterKt")

package com.beltavio.android.network.requests.authentication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

public fun RegisterUserRequest.Companion.jsonAdapter(moshi: Moshi): JsonAdapter<RegisterUserRequest>
    = RegisterUserRequestJsonAdapter(moshi)
