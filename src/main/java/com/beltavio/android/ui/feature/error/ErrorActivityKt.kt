@file:JvmName("ErrorActivityKt")

package com.beltavio.android.ui.feature.error

/**
 * This is a substring match, so any class under com.beltavio.android, including subpackages,
 * counts.
 */
val StackTraceElement.isBeltavioMethod get() = className.contains("com.beltavio.android")
