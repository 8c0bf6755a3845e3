/*
 * Takes a user with no tracker from the profile tab into the React-based tracker activation and
 * plays the JavaScript side by calling NativeGeneralModule directly. The tracker is first added on
 * the backend, then reSync and isTrackerSynced are called, and backToNative opens
 * ActivationOnboardingActivity. OnboardingScreens.walkThrough then steps through the onboarding
 * screens in whatever order they appear and records each one. Afterwards the test checks that a
 * synced pet named Olli wears the tracker and that the tracker has a pending position request on
 * the server. LoginOnboardingTest uses the same walker.
 */
package com.beltavio.android.gps.features.trackeronboarding

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.react.NativeGeneralModule
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.view.ActivationOnboardingActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.facebook.react.bridge.Callback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/**
 * A first tracker activated from the profile tab without a pet: backToNative opens the
 * after-activation onboarding, which goes through its screens to a new pet wearing the tracker,
 * and its exit asks the tracker for its position on the backend.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class ActivationOnboardingTest {

    /**
     * Runs a module call on a new thread with React Native's native-modules thread name and joins
     * it, so the call is finished before the next line.
     */
    private fun js(call: () -> Unit) = thread(name = "mqt_native_modules") { call() }.join()

    @Test
    fun theOnboardingAfterTheActivationMakesThePetWearingTheTrackerAndAsksForItsPosition() {
        Backend.account("olga@example.com")
        val main = AppRun.start("olga@example.com")
        AppRun.answerPermissions(main, grant = false)
        AppRun.openTab(main, R.id.view_bottombar_profile)
        main.findViewById<View>(R.id.rl_profile_trackerlink).performClick()
        // For this account without trackers, the profile row starts the activation React activity,
        // and its React context supplies the native module.
        val activation = AppRun.openNext() as TrackerActivationReactActivity
        val general = activation.mReactInstanceManager.currentReactContext!!.getNativeModule(NativeGeneralModule::class.java)!!

        // Lets the syncs started at launch finish before the backend gains the tracker.
        awaitSync()
        // the activation went through on the backend; the JavaScript syncs and hands back
        Backend.tracker("olga@example.com", "TGOLGA01")
        // Collects every argument isTrackerSynced hands to its callback, so the wait below needs
        // exactly one answer and that answer must be true.
        val answers = mutableListOf<Any?>()
        js { general.reSync() }
        js { general.isTrackerSynced("TGOLGA01", Callback { answers.addAll(it) }) }
        synced { answers == listOf(true) }
        // With "success" as the result, returning to native starts the onboarding as the next
        // activity.
        js { general.backToNative("TGOLGA01", "success") }
        val onboarding = AppRun.openNext()
        assertTrue(onboarding is ActivationOnboardingActivity)

        val seen = OnboardingScreens.walkThrough(onboarding, "Olli")
        assertTrue(seen.toString(), onboarding.isFinishing)
        // Only the first three screens are fixed here, because the screens after location depend
        // on the app.
        assertEquals(listOf("activated", "coverage", "location"), seen.take(3))
        synced { AppRun.count("SELECT COUNT(*) FROM pet INNER JOIN pet_detail ON pet_detail.parentid = pet._id WHERE pet_detail.name = 'Olli' AND pet.device_id = 'TGOLGA01' AND pet._remoteId IS NOT NULL") == 1 }
        // The tracker's pos_request_state holds the id of its position-request command, which is
        // then looked up to check that it is pending.
        val positionRequest = Backend.get("olga@example.com", "tracker", "TGOLGA01")["pos_request_state"].asJsonObject["_id"].asString
        synced { Backend.get("olga@example.com", "tracker_command_state", positionRequest)["pending"].asBoolean }
    }
}

/** The user goes through the onboarding's screens as they come: a dog named [petName]. Answers the screens seen. */
object OnboardingScreens {
    /**
     * Gives null when the view is missing or not shown, where isShown also requires every ancestor
     * to be visible.
     */
    private fun Activity.shown(id: Int): View? = findViewById<View>(id)?.takeIf { it.isShown }

    /**
     * Runs at most 12 rounds and stops early once the activity finishes. If it never finishes, the
     * screens seen so far are returned and the caller's assertion reports them.
     */
    fun walkThrough(onboarding: Activity, petName: String): List<String> {
        val seen = mutableListOf<String>()
        for (step in 0 until 12) {
            AppRun.idle()
            with(onboarding) {
                // When several screens are shown at once, the first matching branch wins, so exit
                // is checked before every other screen.
                when {
                    shown(R.id.btn_onboardingexit_start) != null -> { seen += "exit"; shown(R.id.btn_onboardingexit_start)!!.performClick() }
                    shown(R.id.btn_petname_next) != null -> {
                        seen += "name"
                        // The name is typed and the looper run before Next, so the screen can
                        // react to the text before the button is pressed.
                        findViewById<MaterialSingleLineEditText>(R.id.view_petname_name).valueEditView.setText(petName)
                        AppRun.idle()
                        findViewById<View>(R.id.btn_petname_next).performClick()
                    }
                    shown(R.id.rv_choosetype_types) != null -> {
                        seen += "type"
                        val types = findViewById<RecyclerView>(R.id.rv_choosetype_types)
                        (0 until types.childCount).map(types::getChildAt).first { getString(R.string.all_typedog) in texts(it) }
                            .findViewById<View>(R.id.card_selection_content).performClick()
                    }
                    shown(R.id.rv_assignpet_pets) != null -> {
                        seen += "assign"
                        val pets = findViewById<RecyclerView>(R.id.rv_assignpet_pets)
                        // Always taps the last laid-out card of the assign list.
                        pets.getChildAt(pets.childCount - 1).findViewById<View>(R.id.card_selection_content).performClick()
                    }
                    shown(R.id.btn_locationpermission_ok) != null -> {
                        seen += "location"
                        findViewById<View>(R.id.btn_locationpermission_ok).performClick()
                        // Tapping OK triggers the permission request, and the test grants it.
                        AppRun.answerPermissions(this, grant = true)
                    }
                    shown(R.id.btn_coverage_next) != null -> { seen += "coverage"; findViewById<View>(R.id.btn_coverage_next).performClick() }
                    shown(R.id.btn_trackeractivated_next) != null -> { seen += "activated"; findViewById<View>(R.id.btn_trackeractivated_next).performClick() }
                }
            }
            if (onboarding.isFinishing) break
        }
        return seen
    }
}
