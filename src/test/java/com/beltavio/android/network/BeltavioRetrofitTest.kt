/*
 * Checks how BeltavioRetrofit builds requests and maps errors, using an okhttp MockWebServer on a
 * free local port. setUp points LOCAL_SERVER_PROPERTY at the server and sets the API version and
 * client type before getInstance builds a fresh singleton. tearDown clears both the property and
 * the instance, so no later test reuses this server's URL. Queued MockResponses are served in
 * order, and takeRequest reads back what the client sent.
 */
package com.beltavio.android.network

import android.app.Application
import com.beltavio.android.network.error.BeltavioNetworkError
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Logging in with e-mail and password through BeltavioRetrofit against a local server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BeltavioRetrofitTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own server and
     * port.
     */
    private val server = MockWebServer()
    private lateinit var network: BeltavioRetrofit

    @Before
    fun setUp() {
        server.start()
        // Set before the singleton is rebuilt, since the expected path prefix /v3 and the client
        // headers depend on these values.
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, "http://127.0.0.1:${server.port}/")
        Constants.getInstance().restApiVersion = 3
        Constants.getInstance().clientType = Constants.ClientType.GPS
        // Clearing the singleton forces getInstance to build a new client with this server's URL
        // instead of reusing one left from another test.
        BeltavioRetrofit.sInstance = null
        network = BeltavioRetrofit.getInstance()
    }

    @After
    fun tearDown() {
        System.clearProperty(Constants.LOCAL_SERVER_PROPERTY)
        BeltavioRetrofit.sInstance = null
        server.shutdown()
    }

    @Test
    fun loginSendsCredentialsAndTokenIsUsedAfterwards() {
        // The first response answers the login and the second, a 204 with no body, answers the
        // delete.
        server.enqueue(MockResponse().setBody("""{"access_token":"tok-1","user_id":"u-1"}"""))
        server.enqueue(MockResponse().setResponseCode(204))

        val response = network.authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret", platformEmail = "anna@example.com"))
            .blockingGet()

        assertEquals("tok-1", response.token)
        assertEquals("u-1", response.userId)

        // takeRequest returns requests in the order they arrived, so this one is the login.
        val login = server.takeRequest()
        assertEquals("POST", login.method)
        assertEquals("/v3/auth/token", login.path)
        assertEquals("gps_android", login.getHeader("X-Beltavio-Client"))
        assertEquals("gps", login.getHeader("X-Beltavio-App"))
        // The login carries no Authorization header, because no token is set until after it.
        assertNull(login.getHeader("Authorization"))
        val body = JSONObject(login.body.readUtf8())
        assertEquals("beltavio", body.getString("grant_type"))
        assertEquals("anna@example.com", body.getString("platform_email"))
        assertEquals("secret", body.getString("platform_token"))

        // Setting token on the shared instance is what makes the next call send it as a Bearer
        // header.
        network.token = response.token
        network.authenticationApi.deleteUser().blockingAwait()

        val delete = server.takeRequest()
        assertEquals("DELETE /v3/user/me HTTP/1.1", delete.requestLine)
        assertEquals("Bearer tok-1", delete.getHeader("Authorization"))
    }

    @Test
    fun failuresReachTheCallerAsBeltavioNetworkError() {
        // A 401 whose JSON body gives a code and a message, which the client must carry into the
        // BeltavioNetworkError fields.
        server.enqueue(
            MockResponse().setResponseCode(401).setBody("""{"code":8001,"message":"wrong password"}""")
        )

        val login = network.authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "wrong", platformEmail = "anna@example.com"))

        // test() subscribes to the Single. The 5-second wait bounds a hung call, and single()
        // requires exactly one error.
        val rejected = login.test().awaitDone(5, TimeUnit.SECONDS).errors().single()
        rejected as BeltavioNetworkError
        assertEquals(401, rejected.httpStatusCode)
        assertEquals(8001, rejected.beltavioErrorCode)
        assertEquals("wrong password", rejected.beltavioErrorMessage)

        // With the server down, subscribing to the same Single again makes a new call that fails
        // while connecting. The expected result is status 0, the non-Beltavio code and an
        // IOException as the cause.
        server.shutdown()
        val dropped = login.test().awaitDone(5, TimeUnit.SECONDS).errors().single()
        dropped as BeltavioNetworkError
        assertEquals(0, dropped.httpStatusCode)
        assertEquals(BeltavioNetworkError.ERROR_CODE_NOT_A_BELTAVIO_EXCEPTION, dropped.beltavioErrorCode)
        assertTrue(dropped.cause is IOException)
    }
}
