/*
 * Continues from the shared blocking screen into the app. When startApp runs, it clears the
 * current task, restarts the channel module and asks the login onboarding repository which screen
 * to open next: the onboarding flow, or navigation marked as a fresh login.
 */
package com.beltavio.android.gps.features.login.gpsblocking

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.repository.LoginOnboardingRepository
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.view.LoginOnboardingActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.feature.login.view.BlockingActivity

class GpsBlockingActivity : BlockingActivity() {

  override fun startApp() {
    // Builds the repository with a function reference to startSync, bound to the sync object the
    // application holds at this moment.
    val loginOnboardingRepository = LoginOnboardingRepository(
            SqlBriteDatabase.database,
            this,
            MyApplication.instance.sync::startSync
    )

    // Finishes every activity of this affinity before the next screen opens, so Back cannot return
    // to the blocking screen.
    finishAffinity()
    restartChannel()

    // The repository chooses the branch. Only the navigation branch adds extra_islogin set to
    // true.
    if (loginOnboardingRepository.isOnboardingRequired()) {
      startActivity(LoginOnboardingActivity::class.java)
    } else {
      startActivity(NavigationActivity::class.java) {
        putExtra("extra_islogin", true)
      }
    }
  }

  override fun getWelcomeTitle() = R.string.gpsblocking_welcome

  private fun restartChannel() {
    MyApplication.instance.channelModule.apply {
      stop()
      start()
    }
  }
}
