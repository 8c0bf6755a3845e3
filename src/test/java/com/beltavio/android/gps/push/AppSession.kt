package com.beltavio.android.gps.push

import android.app.Activity
import android.content.Intent
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.idleUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/*
 * Shared steps of the notification, channel, widget and background tests: the backend stand-in's
 * /_admin/ calls, a logged-in start from the launcher and the sync it runs.
 */

/** The stand-in's base URL, without the trailing slash. */
val backend: String get() = System.getProperty(Constants.LOCAL_SERVER_PROPERTY).trimEnd('/')

/** An account on the stand-in, logged in through the app's authentication API; the token is stored as the login screen stores it. */
fun logIn(email: String, password: String = "secret12"): String {
    addAccount(email, password, "Anna", "Berg")
    val token = BeltavioRetrofit.getInstance().authenticationApi
        .loginUser(LoginBeltavioRequest(platformToken = password, platformEmail = email))
        .blockingGet().token
    CommonsSharedPrefHelper.getInstance().setToken(token)
    return token
}

/** The launcher with a stored login: it makes the local user, starts the sync and opens the main screen (answered, not started). */
fun startFromLauncher(intent: Intent? = null): Intent {
    val app = RuntimeEnvironment.getApplication()
    val launcher = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, launcher).setup().get()
    return shadowOf(start).nextStartedActivity
}

/** Waits until the unique work "sync" has run to its end; answers its last state. */
fun awaitSync(timeoutMillis: Long = 20000): WorkInfo.State? {
    val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    fun state() = workManager.getWorkInfosForUniqueWork("sync").get().lastOrNull()?.state
    idleUntil(timeoutMillis) { state()?.isFinished == true }
    return state()
}

/** Opens a screen from an intent the app started, as Android would. */
fun <T : Activity> open(intent: Intent): T {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The "_id" of a stand-in answer. */
fun idOf(json: String): String = org.json.JSONObject(json).getString("_id")

/** Every screen the app has started since the last call, in order. */
fun startedScreens(): List<Intent> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    return generateSequence { app.nextStartedActivity }.toList()
}

/** The shown view whose text is the given one. */
fun android.view.View.withText(text: String): android.view.View? = when {
    this is android.widget.TextView && this.text.toString() == text && isShown -> this
    this is android.view.ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}

/** A name part not used before on the stand-in, which keeps its data for the whole JVM. */
val unique: String get() = (System.nanoTime() % 1_000_000_000).toString()

/**
 * A first login from the launcher, as a user does it: the onboarding skipped, the login screen
 * filled in for an account on the stand-in; answers the first-sync screen's intent the launcher
 * started.
 */
fun firstLogin(email: String, password: String = "secret12", create: Boolean = true): Intent {
    val app = RuntimeEnvironment.getApplication()
    // what the Facebook SDK's own init provider does in the installed app (the login screen holds its LoginManager)
    com.facebook.FacebookSdk.setApplicationId("0")
    com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false)
    @Suppress("DEPRECATION")
    com.facebook.FacebookSdk.sdkInitialize(app)
    if (create) addAccount(email, password, "Anna", "Berg")
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val start = Robolectric.buildActivity(GpsAppStartActivity::class.java, launcher).setup().get()
    val onboarding = open<Activity>(shadowOf(app).nextStartedActivity)
    onboarding.findViewById<android.view.View>(com.beltavio.android.ui.R.id.tv_onboarding_skip).performClick()
    shadowOf(start).receiveResult(onboarding.intent, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
    val login = open<Activity>(shadowOf(app).nextStartedActivity)
    login.findViewById<com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText>(com.beltavio.android.ui.R.id.view_authenticator_email)
        .valueEditView.setText(email)
    login.findViewById<android.widget.EditText>(com.beltavio.android.ui.R.id.et_singlelineedittext_password).setText(password)
    login.findViewById<android.view.View>(com.beltavio.android.ui.R.id.btn_authenticator_tractivesignin).performClick()
    idleUntil(10000) { login.isFinishing }
    shadowOf(start).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
    return shadowOf(app).nextStartedActivity
}
