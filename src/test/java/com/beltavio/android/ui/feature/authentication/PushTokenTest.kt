package com.beltavio.android.ui.feature.authentication

import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.authentication.utility.FirebaseService
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 66: a new push token of a logged-in user is registered with the account, so pushes reach it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class PushTokenTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun tokenIsRegisteredWithTheAccountAndATestPushReachesIt() {
        val userId = backend.logIn("anna@example.com")
        var sent: String? = null
        FirebaseService.getInstance().sendPushToken("push-tok-1", object : FirebaseService.OnTokenUpdateListener {
            override fun onTokenUpdateOnServerFailed(e: Throwable) = throw AssertionError(e)
            override fun onTokenUpdateOnServerSuccess(token: String) {
                sent = token
            }
        })
        idleUntil { sent != null }
        assertEquals("push-tok-1", sent)

        BeltavioRetrofit.getInstance().userApi.sendTestPush(userId).blockingAwait()
        assertTrue(backend.server.outbox().any { it.contains("\"push\"") && it.contains("push-tok-1") })
    }
}
