package com.beltavio.android.gps

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import com.beltavio.android.network.Constants
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Robolectric's runner with the backend stand-in (stubs/stubserver) on this machine before
 * MyApplication starts, so that the network objects its modules make point at it. A run with a
 * server of its own (tools/stubserver.sh) names it with -Dbeltavio.localServer=http://127.0.0.1:PORT/;
 * else one is started here.
 */
class LocalBackendRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        if (System.getProperty(Constants.LOCAL_SERVER_PROPERTY).isNullOrEmpty()) {
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, StubServer.start(0).url() + "/")
        }
    }
}

/** An account on the backend stand-in, made through its /_admin/ calls (it may run in another process). */
fun addAccount(email: String, password: String, firstName: String, lastName: String) {
    val base = System.getProperty(Constants.LOCAL_SERVER_PROPERTY).trimEnd('/')
    val connection = URL("$base/_admin/account").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    connection.outputStream.use {
        it.write("""{"email":"$email","password":"$password","first_name":"$firstName","last_name":"$lastName"}""".toByteArray())
    }
    check(connection.responseCode == 200) { "account not made: ${connection.responseCode}" }
    connection.disconnect()
}

/** What Firebase's and WorkManager's own init providers do in the installed app (their library manifests aren't merged). */
fun runInitProviders(app: Application) {
    FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("local").setApiKey("local").build())
    WorkManager.initialize(app, Configuration.Builder().build())
}
