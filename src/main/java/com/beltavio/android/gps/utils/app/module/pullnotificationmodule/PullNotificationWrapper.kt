/*
 * Wraps pull-notification handling as an AppDecorator, adding three operations: pulling
 * notifications, mapping them to display data, and showing a dialog. Gps passes every lifecycle
 * callback and every operation unchanged to one GpsPullNotificationModule. NoOp ignores pulls and
 * produces no data. Callers can hold either one through the base type.
 */
package com.beltavio.android.gps.utils.app.module.pullnotificationmodule

import android.app.Activity
import android.content.Context
import com.google.android.gms.analytics.Tracker
import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import java.io.IOException

abstract class PullNotificationWrapper : AppDecorator() {

    abstract fun pullNotification()

    /**
     * A null result means the notification yields nothing to display; NoOp always returns null.
     */
    abstract fun mapNotificationToData(notification: PullNotification): PullNotificationData?

    abstract fun showNotificationDialog(pullNotification: PullNotificationData): Boolean

    class Gps(
        context: Context,
        network: BeltavioRetrofit,
        tracker: Tracker,
        preferences: SharedPrefHelperBase,
        getActiveActivity: () -> Class<out Activity>?
    ) : PullNotificationWrapper() {
        /**
         * Built once, when Gps is constructed, from all five constructor arguments. Every override
         * below calls the same instance, so calls made in any order all reach that one object.
         */
        val module = GpsPullNotificationModule(
            context,
            network,
            tracker,
            preferences,
            getActiveActivity
        )

        override fun mapNotificationToData(notification: PullNotification): PullNotificationData? {
            return module.mapNotificationToData(notification)
        }

        override fun onAppStart(loggedIn: Boolean) {
            module.onAppStart(loggedIn)
        }

        override fun onBackground() {
            module.onBackground()
        }

        override fun onCreate() {
            module.onCreate()
        }

        /**
         * Declares IOException for Java callers. Any IOException from module.onCreateAsync
         * propagates to the caller without being caught here.
         */
        @Throws(IOException::class)
        override fun onCreateAsync() {
            module.onCreateAsync()
        }

        override fun onForeground() {
            module.onForeground()
        }

        override fun onLowMemory() {
            module.onLowMemory()
        }

        override fun onReset() {
            module.onReset()
        }

        override fun onResume() {
            module.onResume()
        }

        override fun pullNotification() {
            module.pullNotification()
        }

        override fun showNotificationDialog(pullNotification: PullNotificationData): Boolean {
            return module.showNotificationDialog(pullNotification)
        }
    }

    /**
     * Never returns data and does nothing on pull. It reports true for any dialog request. It does
     * not override the lifecycle callbacks, so those keep AppDecorator's behavior.
     */
    object NoOp : PullNotificationWrapper() {
        override fun mapNotificationToData(notification: PullNotification): PullNotificationData? {
            return null
        }

        override fun pullNotification() = Unit

        override fun showNotificationDialog(pullNotification: PullNotificationData) = true
    }
}
