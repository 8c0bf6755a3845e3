package com.beltavio.android.network.utils

/**
 * Gson's RuntimeTypeAdapterFactory, served by gson-extras, under the name its callers import.
 */
typealias RuntimeTypeAdapterFactory<T> = com.google.gson.typeadapters.RuntimeTypeAdapterFactory<T>
