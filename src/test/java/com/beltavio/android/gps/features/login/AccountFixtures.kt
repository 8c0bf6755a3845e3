package com.beltavio.android.gps.features.login

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.requestBackend
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.service.AuthenticationService
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the account tests (log-in, log-out, e-mail verification). */
object AccountFixtures {

    /**
     * The app's preference singletons outlive a test's MyApplication (LocalBackendRunner clears
     * LeakCanary, Firebase and WorkManager): they go, with the login the network client holds, so
     * that the next test starts as a fresh install.
     */
    fun clearAppSingletons() {
        CommonsSharedPrefHelper.sInstance = null
        LocatorSharedPrefHelper.sInstance = null
        BeltavioRetrofit.getInstance().token = null
    }

    /**
     * AuthenticationService is made once per process with the network client of that moment; in
     * a later test of the class it takes this test's client, as in a fresh process.
     */
    fun bindAuthenticationService() {
        AuthenticationService::class.java.getDeclaredField("mNetwork").apply {
            isAccessible = true
            set(AuthenticationService.sInstance, BeltavioRetrofit.getInstance())
        }
    }

    /** What the Facebook SDK's own init provider does in the installed app. */
    fun startFacebookSdk(app: Application) {
        FacebookSdk.setApplicationId("0")
        FacebookSdk.setAutoLogAppEventsEnabled(false)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(app)
    }

    /** The user as the stand-in holds it for this token. */
    fun userOnServer(token: String): JsonObject {
        val (status, body) = requestBackend("GET", "v3/user/me", token = token)
        check(status == 200) { "user/me: $status $body" }
        return JsonParser.parseString(body).asJsonObject
    }

    /** Whether the stand-in still takes this token. */
    fun isTokenValid(token: String) = requestBackend("GET", "v3/auth/token/verify", token = token).first == 200

    /** The texts a view shows, with those of its children. */
    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    /**
     * Logs in through the launcher's login screen with e-mail and password and waits through the
     * first sync; then starts the launcher again, as a user opens the app, and answers the main
     * screen it opens.
     */
    fun logInWithSyncedData(app: Application, email: String, password: String): Activity {
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        shadowOf(app).clearNextStartedActivities()
        while (shadowOf(app).nextStartedActivityForResult != null) Unit
        val start = open<Activity>(launcherIntent)
        val loginIntent = shadowOf(start).nextStartedActivityForResult.intent
        val login = open<Activity>(loginIntent)
        login.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText(email)
        login.findViewById<EditText>(R.id.et_singlelineedittext_password).setText(password)
        login.findViewById<View>(R.id.btn_authenticator_tractivesignin).performClick()
        idleUntil(10000) { login.isFinishing }
        returnResult(start, loginIntent, login)
        open<Activity>(shadowOf(app).nextStartedActivity)
        idleUntil(20000) { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        open<Activity>(launcherIntent)
        return open(shadowOf(app).nextStartedActivity)
    }

    /** Opens the screen an activity started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Facebook's login screen (FacebookActivity with its web dialog), which `caller` started for a
     * result, as Facebook's page ends it: the redirect to the SDK's return address with the access
     * token and the signed user id; its result goes back to `caller`.
     */
    fun logInAtFacebook(caller: Activity, accessToken: String, facebookId: String) {
        val facebookIntent = shadowOf(caller).nextStartedActivityForResult.intent
        check(facebookIntent.component!!.className == FacebookActivity::class.java.name) { "started: $facebookIntent" }
        // started for a result, the screen knows its caller
        val controller = Robolectric.buildActivity(FacebookActivity::class.java, facebookIntent)
        shadowOf(controller.get()).setCallingActivity(caller.componentName)
        val facebook = controller.setup().get()
        idleUntil(15000) { ShadowDialog.getLatestDialog()?.window?.decorView?.let(::findWebView) != null }
        val webView = findWebView(ShadowDialog.getLatestDialog().window!!.decorView)!!
        val payload = Base64.encodeToString("""{"user_id":"$facebookId","algorithm":"HMAC-SHA256"}""".toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        val redirect = "fbconnect://success#access_token=$accessToken&expires_in=5183999" +
            "&signed_request=sig.$payload&granted_scopes=public_profile,email&graph_domain=facebook"
        check(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect))
        idleUntil { facebook.isFinishing }
        returnResult(caller, facebookIntent, facebook)
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findWebView(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Hands an activity's result back to the one that started it for a result. */
    fun returnResult(caller: Activity, started: Intent, finished: Activity) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
    }
}
