package com.beltavio.android.ui.feature.authentication

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.push.firstLogin
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** The push token FCM hands a fresh install is registered with the account at log-in; a test push reaches it. */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class PushTokenTest {

    @Test
    fun aTokenFromBeforeTheLogInIsRegisteredWithTheAccountAndATestPushReachesIt() {
        val userId = backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("push-tok-1")
        firstLogin("anna@example.com", create = false)

        // the stand-in refuses a test push while the account has no push token
        idleUntil { runCatching { BeltavioRetrofit.getInstance().userApi.sendTestPush(userId).blockingAwait() }.isSuccess }
        assertTrue(backend.outbox().any { it.contains("\"push\"") && it.contains("push-tok-1") })
    }
}
