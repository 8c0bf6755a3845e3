package com.beltavio.android.gps.features.cutoff

import android.view.View
import android.widget.TextView
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.SharedPrefHelperBase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.certificateStore
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.open
import com.beltavio.android.gps.push.startFromLauncher
import com.beltavio.android.gps.push.startedScreens
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.serverTls
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Force or suggest an update: CutOffAppVersionModule stores the stand-in's version limits and the
 * main screen opens CutOffActivity; a server certificate the phone doesn't trust opens it too (once).
 * TlsCompatModule finds TLS 1.2 on this platform and installs nothing.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class CutOffTest {

    private val anna = "anna${unique}@example.com"
    private val trk = "TRK$unique"

    private val app get() = RuntimeEnvironment.getApplication()

    /** The stand-in's limits for this app, fetched as the module does on start, then the main screen. */
    private fun mainScreenWith(config: String, stored: (SharedPrefHelperBase.CutOffVersionResult) -> Boolean): CutOffActivity {
        callBackend("PUT", "_admin/config", config.replace("CLIENT", Constants.getInstance().clientId))
        MyApplication.instance.cutOffModule.makeCall()
        idleUntil(5000) {
            CommonsSharedPrefHelper.getInstance().getCutOffAppVersionObservable(275, android.os.Build.VERSION.SDK_INT).blockingFirst()
                .let(stored)
        }
        open<NavigationActivity>(startFromLauncher())
        awaitSync()
        idleUntil(1000) { false }
        val cutOff = startedScreens().single { it.component?.className == CutOffActivity::class.java.name }
        return open(cutOff)
    }

    private fun CutOffActivity.texts() = listOf(R.id.tv_cutoff_title, R.id.btn_cutoff_action1, R.id.btn_cutoff_action2)
        .map { findViewById<TextView>(it) }.map { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun versionLimitsForceOrSuggestTheUpdateAndACertificateErrorOpensTheScreenOnce() {
        runInitProviders(app)
        logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")

        // TLS 1.2 is there on this platform: the provider check installs nothing and keeps the network
        val network = BeltavioRetrofit.getInstance()
        MyApplication.instance.tlsCompatModule.onCreateAsync()
        idleUntil(500) { false }
        assertSame(network, BeltavioRetrofit.getInstance())

        // a minimum version above the app's: the update is forced
        assertEquals(listOf(app.getString(R.string.trackeralert_updaterequired), app.getString(R.string.trackeralert_updatenow), null),
            mainScreenWith("""{"min_app_version.CLIENT":"900"}""") { it.showCutOffAppVersion }.texts())

        // a newer release without a minimum: the update is suggested
        assertEquals(listOf(app.getString(R.string.trackeralert_updateavailable), app.getString(R.string.trackeralert_updatenow),
            app.getString(R.string.str_dialog_remindmelater)),
            mainScreenWith("""{"min_app_version.CLIENT":null,"latest_app_version.CLIENT":"900","release_date.CLIENT":"1000"}""") {
                !it.showCutOffAppVersion && it.showOldAppVersion
            }.texts())

        // the backend behind a certificate the phone doesn't trust: the module's calls fail in the
        // TLS handshake, and the cut-off screen opens once
        val tls = untrustedTlsServer()
        val local = System.getProperty(Constants.LOCAL_SERVER_PROPERTY)
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, "https://127.0.0.1:${tls.localPort}/")
        network.recreate()
        try {
            repeat(2) { MyApplication.instance.cutOffModule.makeCall() }
            idleUntil(10000) { shadowOf(app).peekNextStartedActivity() != null }
            idleUntil(1000) { false }
        } finally {
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, local)
            network.recreate()
            tls.close()
        }
        val screens = startedScreens()
        assertEquals(1, screens.size)
        val screen = open<CutOffActivity>(screens.single())
        assertEquals(CutOff.Mode.CERTIFICATE_REQUIRED, screen.intent.getParcelableExtra<CutOff.Mode>("mode_extra"))
        assertEquals(app.getString(R.string.trackeralert_updaterequired), screen.texts()[0])
    }
}

/**
 * A TLS server on this machine with a self-signed certificate (made by the JDK's keytool) that no
 * trust store holds: every handshake with it fails on the client's side.
 */
private fun untrustedTlsServer(): java.net.ServerSocket {
    val tls = serverTls(certificateStore("localhost"))
    val server = tls.serverSocketFactory.createServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())
    kotlin.concurrent.thread(isDaemon = true) {
        while (!server.isClosed) runCatching { server.accept().use { (it as javax.net.ssl.SSLSocket).startHandshake() } }
    }
    return server
}
