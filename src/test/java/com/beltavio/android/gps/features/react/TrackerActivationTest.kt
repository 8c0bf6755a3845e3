package com.beltavio.android.gps.features.react

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.trackerlink.TrackerLinkRun
import com.beltavio.android.gps.features.trackerselection.view.ui.activities.TrackerSelectionActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.facebook.react.bridge.Callback
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import kotlin.concurrent.thread

/**
 * A pet's tracker replaced: TrackerSelectionActivity from the pets and trackers
 * list opens the activation screen (React Native stand-in); its modules answer as the activation's
 * JavaScript calls them: Google Pay is never ready, the new tracker syncs, and backToNative
 * assigns it to the pet.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class TrackerActivationTest {

    /** A call as the JavaScript makes it: on the native modules' own thread. */
    private fun js(call: () -> Unit) = thread(name = "mqt_native_modules") { call() }.join()

    @Test
    fun aNewTrackerForAPetIsActivatedAndAssignedToIt() {
        Backend.account("ivo@example.com")
        Backend.tracker("ivo@example.com", "TGIVO001", "Iggy")
        val links = TrackerLinkRun.open("ivo@example.com") { count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGIVO001'") == 1 }
        TrackerLinkRun.tapCardOfRow(links, "TGIVO001", R.id.card_trackerlink_tracker)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val options = sheet.findViewById<RecyclerView>(R.id.rv_bottomoptions_options)!!
        (0 until options.childCount).map(options::getChildAt).first { links.getString(R.string.trackerlink_replacetracker) in texts(it) }
            .findViewById<View>(R.id.ll_bottomoptions_main).performClick()

        val selection = AppRun.openNext()
        assertTrue(selection is TrackerSelectionActivity)
        val trackers = selection.findViewById<RecyclerView>(R.id.rv_trackerselection_trackers)
        AppRun.idle()
        // its last entry activates a new tracker
        (0 until trackers.childCount).map(trackers::getChildAt).first { selection.getString(R.string.trackerlink_activatetracker) in texts(it) }
            .findViewById<View>(R.id.card_selection_content).performClick()
        val activation = AppRun.openNext() as TrackerActivationReactActivity
        val context = activation.mReactInstanceManager.currentReactContext!!
        val general = context.getNativeModule(NativeGeneralModule::class.java)!!

        // Google Pay (the billing stand-in) is never ready to pay
        js { context.getNativeModule(AndroidPayModule::class.java)!!.isReadyToPay(Callback { }) }
        synced { ShadowLog.getLogsForTag("ReactNativeJS").any { "isReadyToPay=false" in it.msg } }

        awaitSync()
        // the activation's payment went through on the backend: the tracker is the user's now
        Backend.tracker("ivo@example.com", "TGIVO002")
        // the JavaScript tells of the payment (on the main thread: the stand-in's module thread has no looper for a dialog)
        general.showPaymentCompleteAlert("Iggy")
        val paid = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(paid.isShowing)
        val answers = mutableListOf<Any?>()
        js { general.reSync() }
        js { general.isTrackerSynced("TGIVO002", Callback { answers.addAll(it) }) }
        synced { answers == listOf(true) }
        awaitSync()
        // the geofence screen is left without a result
        activation.onActivityResult(NativeGeneralModule.REQUEST_GEOFENCE_NEW, Activity.RESULT_CANCELED, null)
        js { general.backToNative("TGIVO002", "success") }

        assertTrue(activation.isFinishing)
        synced { !paid.isShowing }
        synced {
            val petId = SqlBriteDatabase.database.query("SELECT _remoteId FROM pet").use { it.moveToFirst(); it.getString(0) }
            Backend.get("ivo@example.com", "pet", petId)["device_id"]?.asString == "TGIVO002"
        }
        assertEquals(1, count("SELECT COUNT(*) FROM pet WHERE device_id = 'TGIVO002'"))
    }
}
