package com.beltavio.android.gps

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The README's start command (not a test: `mvn -B -q test -Dtest=StartRun`): MyApplication and the
 * launcher under Robolectric as Android starts them, against the backend stand-in, printing each
 * screen reached with its visible texts. A fresh install goes through the onboarding and the login
 * screen (an account made on the stand-in) to the first sync and the main screen; a second start
 * with the stored login goes straight to the main screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class StartRun {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun show(screen: Activity): Activity {
        println("== ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("   $it") }
        return screen
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(if (view is EditText) "[${view.text}]" else view.text.toString())
        else -> emptyList()
    }

    /** Opens the screen that was started last, as Android would, and shows it once it has settled. */
    private fun openNext(): Activity {
        val intent: Intent = shadowOf(app).nextStartedActivity ?: error("no screen was started")
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        idleUntil(1500) { false }
        return show(screen)
    }

    @Test
    fun start() {
        addAccount("anna@example.com", "secret12", "Anna", "Berg")

        println("-- fresh install, started from the launcher")
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val start = show(Robolectric.buildActivity(GpsAppStartActivity::class.java, launcherIntent).setup().get())
        val onboarding = openNext()
        onboarding.findViewById<View>(R.id.tv_onboarding_skip).performClick()
        shadowOf(start).receiveResult(onboarding.intent, shadowOf(onboarding).resultCode, shadowOf(onboarding).resultIntent)
        val login = openNext()
        println("   (logging in as anna@example.com)")
        login.findViewById<MaterialSingleLineEditText>(R.id.view_authenticator_email).valueEditView.setText("anna@example.com")
        login.findViewById<EditText>(R.id.et_singlelineedittext_password).setText("secret12")
        login.findViewById<View>(R.id.btn_authenticator_tractivesignin).performClick()
        idleUntil(10000) { login.isFinishing }
        shadowOf(start).receiveResult(login.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        openNext()
        // the first sync runs against the stand-in; the blocking screen then opens the main screen
        idleUntil(20000) { shadowOf(app).peekNextStartedActivity() != null }
        openNext()

        println("-- second start, logged in")
        show(Robolectric.buildActivity(GpsAppStartActivity::class.java, launcherIntent).setup().get())
        openNext()
    }
}
