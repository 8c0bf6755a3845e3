/*
 * Small helpers: parse a string into a Uri, and run a block that returns null if it throws any
 * Exception.
 */
@file:JvmName("KotlinExtensionsKt")

package com.beltavio.android.commons.util

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)

@Suppress("TooGenericExceptionCaught")
inline fun <T> tryOrNull(f: () -> T): T? {
    return try {
        f()
    } catch (ignore: Exception) {
        null
    }
}
