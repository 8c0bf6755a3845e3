/*
 * Specializes the shared user-details screen for the GPS app by naming its login activity and
 * building its presenter. The presenter gets a repository backed by the local database singleton
 * and the Retrofit API instance. The repository also gets a callback that starts a sync.
 */
package com.beltavio.android.gps.features.user

import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.presenter.UserDetailsPresenter
import com.beltavio.android.ui.feature.userprofile.ui.activities.UserDetailsActivity

class GpsUserDetailsActivity : UserDetailsActivity() {

    /**
     * Class is invariant in its type argument, so the GPS login class needs an unchecked cast to
     * fit the Class<AppStartActivity> type; generics are erased at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override val loginActivityClass: Class<AppStartActivity> =
            GpsAppStartActivity::class.java as Class<AppStartActivity>

    override fun providePresenter(): UserDetailsPresenter {
        val databaseService = LocatorDatabaseService.getInstance()
        val beltavioApiInterface = BeltavioRetrofit.getInstance()

        // The trailing lambda starts a sync tagged "user_details_sync" and discards the returned
        // Deferred.
        val userDetailsRepository = UserDetailsRepository(databaseService, beltavioApiInterface) {
            @Suppress("DeferredResultUnused")
            MyApplication.instance.sync.startSync("user_details_sync")
        }

        // The activity fills both of the presenter's first two parameters.
        return UserDetailsPresenter(this, this, userDetailsRepository)
    }
}
