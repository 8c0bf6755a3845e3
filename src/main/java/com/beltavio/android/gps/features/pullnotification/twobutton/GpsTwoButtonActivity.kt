/*
 * Adapts the shared two-button pull-notification screen to the GPS app. providePresenter gives the
 * base activity a presenter that shows notification dialogs through the app's pull-notification
 * module. The presenter turns each GpsPullAction into a store, URL, post or navigation step, then
 * closes the view. openView performs the navigation step.
 */
package com.beltavio.android.gps.features.pullnotification.twobutton

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.pullnotification.twobutton.action.GpsPullAction
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.twobutton.TwoButton
import com.beltavio.android.ui.feature.pullnotification.twobutton.domain.TwoButtonPresenter
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData
import com.beltavio.android.ui.feature.pullnotification.twobutton.ui.TwoButtonActivity
import io.reactivex.Scheduler

class GpsTwoButtonActivity : TwoButtonActivity() {

    /**
     * Starts navigation from a clean task. finishAffinity first finishes this activity and the
     * activities below it in the task that share its affinity. NavigationActivity is then launched
     * with the deep link stored under extra_deep_link.
     */
    fun openView(deepLink: NavigationDeepLinkHandler.DeepLink) {
        finishAffinity()
        startActivity(NavigationActivity::class.java) {
            putExtra("extra_deep_link", deepLink)
        }
    }

    override fun providePresenter(
        pullNotificationData: TwoButtonData,
        pullNotificationAnalytics: PullNotificationAnalytics,
        repository: TwoButton.Repository,
        uiThread: Scheduler
    ): TwoButton.Presenter {
        return object : TwoButtonPresenter<GpsPullAction>(
            pullNotificationData,
            pullNotificationAnalytics,
            repository,
            uiThread) {

            /**
             * Returns true only when the module maps the notification and shows its dialog. The
             * return inside run exits openDialog directly.
             */
            override fun openDialog(notification: PullNotification): Boolean {
                MyApplication.instance.gpsPullNotificationModule.let { module ->
                    module.mapNotificationToData(notification)?.run {
                        module.showNotificationDialog(this)
                        return true
                    }
                }
                return false
            }

            override fun executeAction(action: GpsPullAction) {
                // Used as an expression so that every action type has to be handled
                @Suppress("UNUSED_VARIABLE")
                val handled: Unit = when (action) {
                    is GpsPullAction.OpenStore -> openAppOrStore(action.app)
                    is GpsPullAction.OpenUrl -> openUrl(action.url)
                    is GpsPullAction.PostUrl -> postUrl(action.path)
                    is GpsPullAction.Close -> Unit
                    is GpsPullAction.OpenView -> openView(action.deepLink)
                }
                // Runs after every branch, including Close, so the screen is dismissed whichever
                // action was chosen.
                view?.closeView()
            }
        }
    }
}
