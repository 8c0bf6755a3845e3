/*
 * Cancels an ObjectAnimator only while it is running, leaving idle ones untouched.
 */
@file:JvmName("KartaMessageViewKt")

package com.beltavio.android.gps.features.karta.common.view.ui

import android.animation.ObjectAnimator

fun ObjectAnimator.cancelAnimationIfRunning() {
  if (isRunning) {
    cancel()
  }
}
