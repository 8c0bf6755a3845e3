package com.beltavio.android.gps

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.idleUntil
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.junit.runners.model.FrameworkMethod
import org.robolectric.DefaultTestLifecycle
import org.robolectric.TestLifecycle
import java.lang.reflect.Method
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Robolectric's runner with the backend stand-in (stubs/stubserver) on this machine before
 * MyApplication starts, so that the network objects its modules make point at it. A run with a
 * server of its own (tools/stubserver.sh) names it with -Dbeltavio.localServer=http://127.0.0.1:PORT/;
 * else one is started here, and [backend] is it. A test class may hold several tests.
 */
class LocalBackendRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        if (System.getProperty(Constants.LOCAL_SERVER_PROPERTY).isNullOrEmpty()) {
            val server = StubServer.start(0)
            System.getProperties()[SERVER_KEY] = server
            System.setProperty(Constants.LOCAL_SERVER_PROPERTY, server.url() + "/")
        }
    }

    /** The stand-in's classes are shared with the test's sandbox, so the test reaches the same server. */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver.").build()

    override fun getTestLifecycleClass(): Class<out TestLifecycle> = AppLifecycle::class.java

    /**
     * Each test starts with what the library init providers do in the installed app. LeakCanary,
     * Firebase and WorkManager start once per process, and the app keeps its preferences and
     * login in singletons: these go after each test, for the next test's MyApplication.
     */
    class AppLifecycle : DefaultTestLifecycle() {
        override fun beforeTest(method: Method) = runInitProviders(RuntimeEnvironment.getApplication())

        override fun afterTest(method: Method) {
            // WorkManager is made once per process and keeps unique work "sync" while it runs: a sync
            // the test set going ends before the next test's app asks for its own
            (RuntimeEnvironment.getApplication() as? MyApplication)?.let { app -> idleUntil(30000) { !app.sync.isSyncing() } }
            Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals").getDeclaredField("installedRefWatcher").apply {
                isAccessible = true
                set(null, null)
            }
            FirebaseApp.clearInstancesForTest()
            WorkManagerImpl.setDelegate(null)
            CommonsSharedPrefHelper.sInstance = null
            LocatorSharedPrefHelper.sInstance = null
            BeltavioRetrofit.sInstance?.token = null
        }
    }
}

private const val SERVER_KEY = "beltavio.localServer.instance"

/** The stand-in this test class runs against, to put data on it and read what the app sent. */
val backend: StubServer
    get() = checkNotNull(System.getProperties()[SERVER_KEY] as StubServer?) { "the run names its own server" }

/**
 * One HTTP call on the backend stand-in (it may run in another process): its /_admin/ routes, or
 * its REST API as a user with a [token]; answers the status and the body.
 */
fun requestBackend(method: String, path: String, json: String? = null, token: String? = null,
                   contentType: String = "application/json", body: ByteArray? = json?.toByteArray()): Pair<Int, String> {
    val base = System.getProperty(Constants.LOCAL_SERVER_PROPERTY).trimEnd('/')
    val connection = URL("$base/$path").openConnection() as HttpURLConnection
    connection.requestMethod = method
    token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        connection.outputStream.use { it.write(body) }
    }
    val code = connection.responseCode
    val text = (if (code < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
    connection.disconnect()
    return code to text
}

/** The same call, which must succeed; answers the body. */
fun callBackend(method: String, path: String, json: String? = null, token: String? = null,
                contentType: String = "application/json", body: ByteArray? = json?.toByteArray()): String {
    val (code, text) = requestBackend(method, path, json, token, contentType, body)
    check(code < 400) { "$method $path answered $code: $text" }
    return text
}

/** The password of the key stores [certificateStore] makes. */
const val KEY_STORE_PASSWORD = "secret12"

/** A new PKCS12 key store holding a certificate for [host] that nobody signed, made by the JDK's keytool. */
fun certificateStore(host: String): File {
    val store = File.createTempFile(host, ".p12").apply { delete(); deleteOnExit() }
    val keytool = File(System.getProperty("java.home"), "bin/keytool").path
    check(ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", host, "-dname", "CN=$host", "-ext", "SAN=dns:$host",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", store.path, "-storepass", KEY_STORE_PASSWORD, "-keypass", KEY_STORE_PASSWORD)
        .inheritIO().start().waitFor() == 0)
    return store
}

/** The TLS keys of a server that shows the certificate of [store]. */
fun serverTls(store: File): SSLContext {
    val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, KEY_STORE_PASSWORD.toCharArray()) } }
    val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, KEY_STORE_PASSWORD.toCharArray()) }.keyManagers
    return SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
}

/** An account on the backend stand-in, made through its /_admin/ calls. */
fun addAccount(email: String, password: String, firstName: String, lastName: String) {
    callBackend("POST", "_admin/account", """{"email":"$email","password":"$password","first_name":"$firstName","last_name":"$lastName"}""")
}

/**
 * What Firebase's, WorkManager's and Facebook's own init providers do in the installed app (their
 * library manifests aren't merged); once per test.
 */
fun runInitProviders(app: Application) {
    if (FirebaseApp.getApps(app).isNotEmpty()) return
    FacebookSdk.setApplicationId("0")
    FacebookSdk.setAutoLogAppEventsEnabled(false)
    @Suppress("DEPRECATION")
    FacebookSdk.sdkInitialize(app)
    FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:0:android:0").setProjectId("local").setApiKey("local").build())
    WorkManager.initialize(app, Configuration.Builder().build())
}

/**
 * A user who logged in before: the token the login screen gets for the account on the stand-in
 * is stored, the launcher (with [launcherExtras], e.g. a link's) starts the app as Android would,
 * and its sync runs to its end. Answers the intent of the screen the launcher opened (the main screen).
 */
fun startLoggedIn(email: String, password: String = "secret12", launcherExtras: Intent? = null): Intent {
    val app = RuntimeEnvironment.getApplication()
    val token = BeltavioRetrofit.getInstance().authenticationApi
        .loginUser(LoginBeltavioRequest(platformToken = password, platformEmail = email))
        .blockingGet().token
    CommonsSharedPrefHelper.getInstance().setToken(token)
    val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    launcherExtras?.extras?.let { launcherIntent.putExtras(it) }
    val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, launcherIntent).setup().get()
    awaitSync()
    return shadowOf(start).nextStartedActivity
}

/** A fresh install past its onboarding: the launcher opens the login screen, which is answered. */
fun openLoginScreen(): AuthenticatorActivity {
    val app = RuntimeEnvironment.getApplication()
    CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
    Robolectric.buildActivity(GpsAppStartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    return openNext()
}

/** Opens the screen that was started last (from any screen or the app), as Android would, and answers it. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> openNext(): T {
    val intent = checkNotNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) { "no screen was started" }
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** Runs the main looper until a screen of [type] has been started, passing over the others, and opens it. */
fun <T : Activity> openStarted(type: Class<T>, timeoutMillis: Long = 5000): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    idleUntil(timeoutMillis) {
        while (intent == null) intent = (app.nextStartedActivity ?: break).takeIf { it.component?.className == type.name }
        intent != null
    }
    return Robolectric.buildActivity(type, checkNotNull(intent) { "${type.simpleName} was not started" }).setup().get()
}

/** Runs the main looper until the app's sync work has run to its end. */
fun awaitSync(timeoutMillis: Long = 30000) {
    val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    // a sync the last step asked for may still be on its way to WorkManager
    idleUntil(300) { false }
    idleUntil(timeoutMillis) {
        work.getWorkInfosForUniqueWork("sync").get().let { it.isNotEmpty() && it.all { info -> info.state.isFinished } }
    }
    check(!MyApplication.instance.sync.isSyncing()) { "the sync did not end" }
}
