/*
 * Click listener that forwards a click to onDebouncedClick only if more than debounceTime
 * milliseconds have passed since the last forwarded click.
 */
package com.beltavio.android.ui.util

import android.view.View
import java.util.concurrent.TimeUnit

abstract class DebouncedOnClickListener(private val debounceTime: Long = 1000L) : View.OnClickListener {
  private var lastClick: Long = 0

  override fun onClick(view: View) {
    // nanoTime is monotonic, so wall-clock changes cannot shorten or stretch the window.
    val now = System.nanoTime()
    val diff = now - lastClick
    if (diff > TimeUnit.MILLISECONDS.toNanos(debounceTime)) {
      lastClick = now
      onDebouncedClick(view)
    }
  }

  abstract fun onDebouncedClick(v: View)
}
