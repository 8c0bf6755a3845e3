package com.beltavio.android.commons.util.app.modules

import android.content.Context

import com.beltavio.android.commons.util.NetworkObserver
import com.beltavio.android.commons.util.app.AppDecorator

/**
 * Creates a [NetworkObserver] and pauses or resumes it with the app lifecycle.
 */
class NetworkObserverModule(private val context: Context) : AppDecorator() {

  /**
   * Set in onCreate; calling onForeground or onBackground before that throws, because the property
   * is still uninitialized.
   */
  lateinit var observer: NetworkObserver

  override fun onCreate() {
    observer = NetworkObserver(context)
  }

  override fun onForeground() {
    observer.resume()
  }

  override fun onBackground() {
    observer.pause()
  }
}
