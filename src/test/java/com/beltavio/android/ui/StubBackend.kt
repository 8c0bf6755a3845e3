package com.beltavio.android.ui

import android.os.Looper
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The backend stand-in on this machine for a test: the app's URLs point at it, and a fresh
 * network client is made for it.
 */
class StubBackend {
    val server: StubServer = StubServer.start(0)

    init {
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, server.url())
        Constants.getInstance().restApiVersion = 3
        Constants.getInstance().clientType = Constants.ClientType.GPS
        BeltavioRetrofit.sInstance = null
    }

    /** An account on the server, logged in as the app would after the login screen; answers its id. */
    fun logIn(email: String, password: String = "secret12"): String {
        val id = server.addAccount(email, password, "Anna", "Berg")
        val network = BeltavioRetrofit.getInstance()
        network.token = network.authenticationApi.loginUser(LoginBeltavioRequest(platformToken = password, platformEmail = email))
            .blockingGet().token
        return id
    }

    fun stop() {
        BeltavioRetrofit.sInstance = null
        System.clearProperty(Constants.LOCAL_SERVER_PROPERTY)
        server.stop()
    }
}

/** Runs the main looper until the condition holds (network answers arrive on other threads). */
fun idleUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition() || System.currentTimeMillis() > deadline) return
        Thread.sleep(20)
    }
}
