package com.beltavio.android.gps.features

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.balysv.materialripple.MaterialRippleLayout
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.gps.push.google.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in as a run puts data on it: accounts and trackers under /_admin/, and what
 * other users do through the REST API.
 */
object Backend {
    fun call(method: String, path: String, body: JsonObject? = null, token: String? = null): JsonElement? =
        callBackend(method, path, body?.toString(), token).takeUnless { it.isBlank() }?.let { JsonParser.parseString(it) }

    fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        pairs.forEach { (k, v) -> if (v is Number) addProperty(k, v) else addProperty(k, v?.toString()) }
    }

    /** A new account (password secret12); answers its user id. */
    fun account(email: String, firstName: String = "Anna"): String =
        call("POST", "_admin/account", json("email" to email, "password" to "secret12", "first_name" to firstName, "last_name" to "Berg"))!!
            .asJsonObject["user_id"].asString

    /** A log-in token of the account. */
    fun token(email: String): String =
        call("POST", "v3/auth/token", json("grant_type" to "beltavio", "platform_email" to email, "platform_token" to "secret12"))!!
            .asJsonObject["access_token"].asString

    /** An activated tracker of the account, with a pet when a name is given; answers its id. */
    fun tracker(email: String, hwId: String, petName: String? = null, petType: String = "DOG"): String =
        call("POST", "_admin/tracker", json("email" to email, "hw_id" to hwId, "model_number" to "TG4", "pet_name" to petName, "pet_type" to petType))!!
            .asJsonObject["_id"].asString

    /** The owner shares the tracker with the e-mail, as the owner's app would; answers the share id. */
    fun share(ownerEmail: String, trackerId: String, inviteeEmail: String): String =
        call("POST", "v3/share", json("tracker_id" to trackerId, "invitee_email" to inviteeEmail), token(ownerEmail))!!
            .asJsonObject["_id"].asString

    /** The object as its owner or reader sees it. */
    fun get(email: String, type: String, id: String): JsonObject = call("GET", "v3/$type/$id", token = token(email))!!.asJsonObject
}

/**
 * A user of the app under MyApplication: logged in with a stored token, started from the launcher
 * as Android starts it, with the first sync against the backend stand-in.
 */
object AppRun {
    val app get() = RuntimeEnvironment.getApplication()

    /** The account logged in on this phone and the launcher started; answers the screen it opens, once the sync has the user. */
    fun start(email: String, launcherExtras: Intent? = null): Activity = open(startLoggedIn(email, launcherExtras = launcherExtras))

    /** The same with a token the app got otherwise (a guest's); the sync is waited for until [synced] holds. */
    fun startWithToken(token: String, launcherExtras: Intent? = null, synced: () -> Boolean): Activity {
        CommonsSharedPrefHelper.getInstance().setToken(token)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        launcherExtras?.extras?.let { launcher.putExtras(it) }
        Robolectric.buildActivity(GpsAppStartActivity::class.java, launcher).setup()
        val screen = openNext()
        synced(condition = synced)
        return screen
    }

    /** A push as Firebase hands it to the app; answers the notification it posts. */
    fun pushArrives(data: Map<String, String>): Notification {
        val message = RemoteMessage.Builder("app@fcm").setMessageId("push-${data.hashCode()}").setData(data).build()
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        synced { notifications.allNotifications.isNotEmpty() }
        return notifications.allNotifications.last()
    }

    /** The user taps the notification: the launcher opens and hands the push on to the screen it starts, which it answers. */
    fun tap(notification: Notification): Activity {
        open(shadowOf(notification.contentIntent).savedIntent)
        return openNext()
    }

    /** Opens the screen that was started last, as Android would. */
    fun openNext(): Activity {
        var intent: Intent? = null
        idleUntil(30000) { shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return open(intent ?: error("no screen was started"))
    }

    /** The user answers the system's permission request the screen made last, as Android hands the answer back. */
    fun answerPermissions(screen: Activity, grant: Boolean) {
        val request = shadowOf(screen).lastRequestedPermission ?: error("no permission was asked for")
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val answer = IntArray(request.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer)
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** The user taps the tab of the main screen's bottom bar (the ripple hands its listener to its child). */
    fun openTab(main: Activity, tabId: Int) {
        main.findViewById<View>(tabId).findViewById<MaterialRippleLayout>(com.beltavio.android.gps.R.id.ripple_bottombaricon)
            .getChildView<View>().performClick()
        idle()
    }

    /** Lets the screens settle: runs the main looper a moment. */
    fun idle() = idleUntil(300) { false }

    /** Runs the main looper (syncs run on WorkManager's threads) until the condition holds; fails if it never does. */
    fun synced(timeoutMillis: Long = 60000, condition: () -> Boolean) {
        var holds = false
        idleUntil(timeoutMillis) { condition().also { holds = it } }
        check(holds) { "not reached in time" }
    }

    /** The texts the view shows, in order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun texts(screen: Activity) = texts(screen.window.decorView)

    fun count(sql: String, vararg args: String): Int =
        SqlBriteDatabase.database.query(sql, *args).use { it.moveToFirst(); it.getInt(0) }
}
