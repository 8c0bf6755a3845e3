/*
 * Supplies the GPS app's five-rating screen with a presenter whose dialog handling goes through
 * the app's pull-notification module. The base activity calls providePresenter. The presenter's
 * openDialog returns a Boolean that reports whether the module mapped the notification and showed
 * its dialog.
 */
package com.beltavio.android.gps.features.pullnotification.fiverating

import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.fiverating.FiveRating
import com.beltavio.android.ui.feature.pullnotification.fiverating.domain.FiveRatingPresenter
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.FiveRatingRepository
import com.beltavio.android.ui.feature.pullnotification.fiverating.repository.data.FiveRatingData
import com.beltavio.android.ui.feature.pullnotification.fiverating.view.FiveRatingActivity
import com.beltavio.android.ui.util.UiSharedPreferences
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

internal class GpsFiveRatingActivity: FiveRatingActivity() {

    override fun providePresenter(
        fiveRatingData: FiveRatingData,
        repository: FiveRating.Repository,
        analytics: PullNotificationAnalytics,
        uiSchedulers: Scheduler
    ): FiveRating.Presenter {
        // The repository, analytics and main-thread scheduler are built here from app-wide
        // singletons, with a new repository and analytics object on each call.
        return object : FiveRatingPresenter(
            fiveRatingData,
            FiveRatingRepository(BeltavioRetrofit.getInstance().getGenericApi(), UiSharedPreferences.getInstance()),
            PullNotificationAnalytics(LibApp.getInstance().googleTrackerModule.tracker),
            AndroidSchedulers.mainThread()) {
            /**
             * Because let and run are inline, the return inside run exits openDialog itself. When
             * the mapping is null, run is skipped and the method falls through to false.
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

        }
    }
}
