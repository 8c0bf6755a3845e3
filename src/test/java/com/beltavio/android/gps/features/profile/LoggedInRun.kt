package com.beltavio.android.gps.features.profile

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.gps.R
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.ui.idleUntil
import android.content.Intent
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/*
 * What the profile part's job tests share: a user logged in with a tracker, its pet and its basic
 * monthly subscription on the backend stand-in, synced as the app syncs, and the main screen's
 * PROFILE tab. The stand-in may run in another process, so data goes in over its /_admin/ calls.
 */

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
    callBackend("POST", "_admin/tracker", """{"email":"$email","hw_id":"$hwId","pet_name":"Rex","pet_type":"DOG"}""")
    billingEvent?.let { callBackend("PUT", "_admin/billing", """{"tracker":"$hwId",$it}""") }
    val navigation = Robolectric.buildActivity(NavigationActivity::class.java, startLoggedIn(email)).setup()
    check(count("SELECT COUNT(*) FROM subscription") == 1) { "tracker $hwId not synced" }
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
 * Ends a test so that the next one of the class starts afresh in this process: logs out as the
 * profile's logout does (the launcher in logout mode wipes the login and the database).
 */
fun clearProcessRecords() {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.buildActivity(GpsAppStartActivity::class.java, Intent(app, GpsAppStartActivity::class.java).putExtra("mode", AppStartActivity.Mode.Logout)).setup()
    idleUntil(500) { false }
}

/** The remote id of the synced subscription of tracker [hwId]. */
fun subscriptionRemoteId(hwId: String): String =
    SqlBriteDatabase.database.query("SELECT s._remoteId FROM subscription s JOIN tracker t ON s.tracker = t._remoteId WHERE t.hw_id = ?", hwId).use { check(it.moveToFirst()) { "no subscription" }; it.getString(0) }

/** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the dialog shown last and waits for what it starts. */
fun pressDialogButton(which: Int) {
    (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
    idleUntil(300) { false }
}

/** The message of the dialog shown last (null before any). */
fun dialogMessage(): String? =
    ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Whether [activity] shows [text] (e.g. in a snackbar), waiting up to [timeoutMillis] for it. */
fun shows(activity: Activity, text: String, timeoutMillis: Long = 5000): Boolean {
    fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
    idleUntil(timeoutMillis) { text in texts(activity.window.decorView) }
    return text in texts(activity.window.decorView)
}
