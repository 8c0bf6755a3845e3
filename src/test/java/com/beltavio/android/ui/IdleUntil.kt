package com.beltavio.android.ui

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (network answers arrive on other threads). */
fun idleUntil(timeoutMillis: Long = 20000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition() || System.currentTimeMillis() > deadline) return
        Thread.sleep(20)
    }
}
