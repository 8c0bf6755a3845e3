package com.beltavio.android.gps.features.profile

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.idleUntil
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.HttpURLConnection
import java.net.URL

/*
 * What the profile part's job tests share: a user logged in with a tracker, its pet and its basic
 * monthly subscription on the backend stand-in, synced as the app syncs, and the main screen's
 * PROFILE tab. The stand-in may run in another process, so data goes in over its /_admin/ calls.
 */

/** A call to the backend stand-in (e.g. its /_admin/ routes); answers the body. */
fun backend(method: String, path: String, json: String? = null): String {
    val base = System.getProperty(Constants.LOCAL_SERVER_PROPERTY).trimEnd('/')
    val connection = URL("$base/$path").openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (json != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
    }
    check(connection.responseCode in 200..299) { "$method $path: ${connection.responseCode}" }
    return (if (connection.responseCode == 204) "" else connection.inputStream.bufferedReader().readText()).also { connection.disconnect() }
}

/** Counts the rows of a query on the app's database. */
fun count(sql: String, vararg args: String): Int =
    SqlBriteDatabase.database.query(sql, *args).use { if (it.moveToFirst()) it.getInt(0) else 0 }

/**
 * Signs up [email] on the stand-in with a tracker [hwId] worn by Rex, stores the login as the
 * login screen does, starts the app from the launcher and waits for its sync to bring the tracker
 * and its subscription into the database; answers the main screen the launcher opened, on its
 * PROFILE tab. A [billingEvent] ("event": ..., see stubserver.Billing) is put on the subscription first.
 */
fun startOnProfileTab(app: Application, email: String, hwId: String, billingEvent: String? = null): ActivityController<NavigationActivity> {
    runInitProviders(app)
    addAccount(email, "secret12", "Anna", "Berg")
    backend("POST", "_admin/tracker", """{"email":"$email","hw_id":"$hwId","pet_name":"Rex","pet_type":"DOG"}""")
    billingEvent?.let { backend("PUT", "_admin/billing", """{"tracker":"$hwId",$it}""") }
    val token = BeltavioRetrofit.getInstance().authenticationApi
        .loginUser(LoginBeltavioRequest(platformToken = "secret12", platformEmail = email))
        .blockingGet().token
    CommonsSharedPrefHelper.getInstance().setToken(token)
    val launcher = Robolectric.buildActivity(GpsAppStartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    idleUntil(20000) { count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", hwId) == 1 && !LibApp.instance.sync.isSyncing() }
    check(count("SELECT COUNT(*) FROM subscription") == 1) { "tracker $hwId not synced" }
    val navigation = openStarted(launcher, NavigationActivity::class.java)
    navigation.get().findViewById<View>(R.id.view_bottombar_profile).findViewById<ViewGroup>(R.id.ripple_bottombaricon).getChildAt(0).performClick()
    idleUntil(1000) { false }
    return navigation
}

/** Runs the app's sync (WorkManager's sync worker) to its end. */
fun sync() {
    LibApp.instance.sync.forceSync("test")
    idleUntil(500) { false }
    idleUntil(20000) { !LibApp.instance.sync.isSyncing() }
}

/** The screen [from] started last, opened as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> openStarted(from: Activity, type: Class<T>): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity ?: error("no screen was started")
    check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
    return Robolectric.buildActivity(type, intent).setup()
}

/** Answers the two-button question row [row]: its positive or its negative button. */
fun answer(row: View, positive: Boolean) {
    row.findViewById<ViewGroup>(R.id.view_questionrow_2answers).getChildAt(if (positive) 1 else 0).performClick()
    idleUntil(300) { false }
}

/**
 * Lets the next test of the class start MyApplication in this process: LeakCanary, Firebase and
 * WorkManager each allow one start per process, so their records are cleared.
 */
fun clearProcessRecords() {
    Class.forName("com.squareup.leakcanary.internal.LeakCanaryInternals").getDeclaredField("installedRefWatcher").apply {
        isAccessible = true
        set(null, null)
    }
    FirebaseApp.clearInstancesForTest()
    WorkManagerImpl.setDelegate(null)
}

/** The remote id of the synced subscription of tracker [hwId]. */
fun subscriptionRemoteId(hwId: String): String =
    SqlBriteDatabase.database.query("SELECT s._remoteId FROM subscription s JOIN tracker t ON s.tracker = t._remoteId WHERE t.hw_id = ?", hwId).use { check(it.moveToFirst()) { "no subscription" }; it.getString(0) }
