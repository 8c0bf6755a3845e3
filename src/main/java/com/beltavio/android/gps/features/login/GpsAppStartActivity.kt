/*
 * Decides where the app goes once start-up authentication is done, building on the shared
 * AppStartActivity flow. On creation it hands the launch intent to the dynamic link module. On
 * reset it clears the active tracker and the cached user name after the base reset. On start it
 * makes sure a local user record exists, starts a sync, then opens either the blocking screen,
 * with the channel module started, or navigation, and finishes itself.
 */
package com.beltavio.android.gps.features.login

import android.content.Intent
import android.os.Bundle

import androidx.work.Data

import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.gps.common.data.UserNameCacheImpl
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.features.navigation.ActiveTracker
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.onboarding.view.ui.OnboardingActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity

class GpsAppStartActivity : AppStartActivity() {

    override val onboardingIntent: Intent by lazy {
        Intent(this@GpsAppStartActivity, OnboardingActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.instance.dynamicLinkModule.startWithIntent(intent)
    }

    override fun resetData() {
        super.resetData()
        ActiveTracker.reset()
        UserNameCacheImpl(this).clear()
    }



    override fun startApp(appStart: AppStart) {
        super.startApp(appStart)

        // Passes isFirstLogin under "key_firstsync" to the sync work started below.
        val workData = Data
            .Builder()
            .putBoolean("key_firstsync", appStart.isFirstLogin)
            .build()

        // Runs before startSync, so the sync is started only once a user record exists.
        if (!DatabaseService.getInstance().user.isUserAvailable()) {
            DatabaseService.getInstance().user.createUserInDb()
        }

        MyApplication.instance.sync.startSync("startApp", workData)

        if (appStart.isFirstLogin) {
            // Only on a first login is the channel module started, with the token from appStart.
            MyApplication.instance.channelModule.start(appStart.token)
            startActivity(GpsBlockingActivity::class.java)
        } else if (!appStart.isFirstLogin) {
            startActivity(NavigationActivity::class.java) {
                // Forwards the launching intent's extras to navigation; when there are none, an
                // empty Bundle is added.
                this.putExtras(intent?.extras ?: Bundle())
            }
        }
        // Finishing removes this activity, so going back from the next screen does not return
        // here.
        finish()
    }

}
