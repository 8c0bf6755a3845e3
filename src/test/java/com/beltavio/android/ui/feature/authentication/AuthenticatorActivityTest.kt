package com.beltavio.android.ui.feature.authentication

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.facebook.FacebookSdk
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/**
 * Logging in on the login screen with e-mail and password against a server on this machine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = AuthenticatorActivityTest.App::class, sdk = [35])
class AuthenticatorActivityTest {

    /**
     * The app's modules without the app start's leak watcher, which installs once per process.
     */
    class App : LibApp() {
        override fun onCreate() {
            initModules()
        }
    }

    companion object {
        private val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start()
            // set before the application starts: its modules create the network client
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, "http://127.0.0.1:${server.port}/")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            System.clearProperty(Constants.LOCAL_SERVER_PROPERTY)
            server.shutdown()
        }
    }

    private lateinit var controller: ActivityController<AuthenticatorActivity>
    private var requestsBefore = 0

    @Before
    fun setUp() {
        requestsBefore = server.requestCount
        Constants.getInstance().restApiVersion = 3
        Constants.getInstance().clientType = Constants.ClientType.GPS
        BeltavioRetrofit.sInstance = null
        // the Facebook SDK's own init provider does this in the installed app
        FacebookSdk.setApplicationId("0")
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(LibApp.getContext())
        controller = Robolectric.buildActivity(AuthenticatorActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        BeltavioRetrofit.sInstance = null
    }

    private fun enter(email: String, password: String) {
        val activity = controller.get()
        activity.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText(email)
        activity.findViewById<EditText>(R.id.et_singlelineedittext_password).setText(password)
        activity.findViewById<View>(R.id.btn_authenticator_tractivesignin).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loginHandsTheTokenBack() {
        server.enqueue(MockResponse().setBody("""{"access_token":"tok-7","user_id":"u-7"}"""))

        enter("Anna@Example.com", "secret")

        val login = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(login.path!!.endsWith("/auth/token"))
        val body = JSONObject(login.body.readUtf8())
        assertEquals("anna@example.com", body.getString("platform_email"))
        assertEquals("secret", body.getString("platform_token"))

        val activity = controller.get()
        val deadline = System.currentTimeMillis() + 5000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val result = shadowOf(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("tok-7", result.resultIntent.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN))
    }

    @Test
    fun emptyEmailIsRefusedWithItsMessage() {
        enter("", "secret")

        val email = controller.get().findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email)
        assertEquals(controller.get().getString(R.string.all_notvalidemail), email.valueTextInputLayout.error.toString())
        assertEquals(requestsBefore, server.requestCount)
        assertFalse(controller.get().isFinishing)
    }
}
