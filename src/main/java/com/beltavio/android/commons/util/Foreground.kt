package com.beltavio.android.commons.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops), and knows the activity in front (the
 * one last resumed, until it pauses).
 */
class Foreground private constructor() : Application.ActivityLifecycleCallbacks {

    interface Listener {
        fun onBecameForeground()
        fun onBecameBackground()
    }

    private val listeners = mutableListOf<Listener>()
    private var startedActivities = 0

    var activeActivity: Class<out Activity>? = null
        private set

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            listeners.toList().forEach { it.onBecameForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activeActivity = activity.javaClass
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) {
            startedActivities--
            if (startedActivities == 0) {
                activeActivity = null
                listeners.toList().forEach { it.onBecameBackground() }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {
        // while one screen hands over to the next, none is in front
        if (activeActivity == activity.javaClass) activeActivity = null
    }
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmStatic
        fun init(application: Application): Foreground {
            val foreground = Foreground()
            application.registerActivityLifecycleCallbacks(foreground)
            return foreground
        }
    }
}
