package com.beltavio.android.gps.common.presenter

/**
 * A presenter that follows its screen's lifecycle: it stops its work on [pause] and starts it
 * again on [resume].
 */
interface Presenter {
    fun pause()
    fun resume()
}
