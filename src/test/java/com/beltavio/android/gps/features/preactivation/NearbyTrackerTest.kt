package com.beltavio.android.gps.features.preactivation

import android.app.Activity
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.AppRun
import com.beltavio.android.gps.features.AppRun.count
import com.beltavio.android.gps.features.AppRun.synced
import com.beltavio.android.gps.features.AppRun.texts
import com.beltavio.android.gps.features.Backend
import com.beltavio.android.gps.features.preactivation.flow.view.PreActivationActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.trackerlink.TrackerLinkRun
import com.beltavio.android.gps.features.trackerlink.view.ui.activities.TrackerLinkActivity
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import trackerdevice.TrackerDevice

/**
 * Nearby trackers in the pets and trackers list and PreActivationActivity: a
 * tracker fresh from its box next to the phone (the BLE stand-in), which the stand-in backend
 * knows as not activated, is offered for activation and opens the activation screen for it; one
 * that another user activated is not offered.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class NearbyTrackerTest {

    @After
    fun trackersLeave() = TrackerDevice.removeAll()

    /**
     * The user's phone with Bluetooth and location on, a new tracker [newHwId] switched on next to
     * it; the user opens the pets and trackers list from the profile tab.
     */
    private fun trackerLinkWithNewTrackerNearby(email: String, ownHwId: String, newHwId: String, fromStock: Boolean = true): Activity {
        Backend.account(email)
        Backend.tracker(email, ownHwId, "Rex")
        if (fromStock) Backend.call("POST", "_admin/stock_tracker", Backend.json("hw_id" to newHwId, "model_number" to "TRDOG1"))
        shadowOf(AppRun.app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        TrackerDevice.bluetooth(true)
        TrackerDevice.nearby(newHwId, TrackerDevice.Model.DOG)
        return TrackerLinkRun.open(email, grantLocation = true) { count("SELECT COUNT(*) FROM tracker WHERE hw_id = ?", ownHwId) == 1 }
            .also { assertTrue(it is TrackerLinkActivity) }
    }

    @Test
    fun theListOffersTheNewTrackerNearbyAndOpensItsActivation() {
        val links = trackerLinkWithNewTrackerNearby("nina@example.com", "TGNIN001", "DOG0201")
        val nearby = links.findViewById<RecyclerView>(R.id.rv_trackerlink_nearbytrackers)
        assertTrue(TrackerDevice.runUntil(40_000) { nearby.childCount == 1 && "DOG0201" in texts(nearby) })
        assertTrue(texts(nearby).toString(), "Beltavio DOG" in texts(nearby))
        assertTrue(links.findViewById<View>(R.id.tv_trackerlink_nearbytracker).isShown)

        nearby.getChildAt(0).findViewById<View>(R.id.tv_nearbytracker_activate).performClick()
        val activation = AppRun.openNext()
        assertTrue(activation is TrackerActivationReactActivity)
        assertEquals("DOG0201", activation.intent.getStringExtra("extra_trackerid"))
    }

    @Test
    fun thePreActivationFindsTheSwitchedOnTrackerAndOpensItsActivation() {
        val links = trackerLinkWithNewTrackerNearby("nico@example.com", "TGNIC001", "DOG0202")
        // the list's own look-up of the same tracker has ended: the scan has it and the stand-in answered
        val nearby = links.findViewById<RecyclerView>(R.id.rv_trackerlink_nearbytrackers)
        assertTrue(TrackerDevice.runUntil(40_000) { "DOG0202" in texts(nearby) })

        TrackerLinkRun.tapCardOfRow(links, links.getString(R.string.trackerlink_activatetracker), R.id.card_trackerlink_tracker)
        val pre = AppRun.openNext()
        assertTrue(pre is PreActivationActivity)
        // its own look-up of the tracker nearby, through the scan and the stand-in, has answered
        assertTrue(TrackerDevice.runUntil { foundTracker(pre) })
        pre.findViewById<View>(R.id.btn_turnontracker_next).performClick()
        AppRun.idle()
        assertTrue(texts(pre).toString(), "DOG0202" in texts(pre) && "Beltavio DOG" in texts(pre))

        pre.findViewById<View>(R.id.btn_foundtracker_yes).performClick()
        assertTrue(pre.isFinishing)
        val activation = AppRun.openNext()
        assertTrue(activation is TrackerActivationReactActivity)
        assertEquals("DOG0202", activation.intent.getStringExtra("extra_trackerid"))
    }

    @Test
    fun aTrackerSomeoneElseActivatedIsNotOfferedAndNextOpensThePlainActivation() {
        Backend.account("olga@example.com", "Olga")
        Backend.tracker("olga@example.com", "DOG0203")
        val links = trackerLinkWithNewTrackerNearby("otto@example.com", "TGOTT001", "DOG0203", fromStock = false)
        TrackerLinkRun.tapCardOfRow(links, links.getString(R.string.trackerlink_activatetracker), R.id.card_trackerlink_tracker)
        val pre = AppRun.openNext()
        // the scan finds Olga's tracker; the stand-in says it has a user, so the look-up ends without it
        assertTrue(TrackerDevice.runUntil(40_000) { (presenterField(pre, "disposable") as Disposable).isDisposed })
        assertTrue(!foundTracker(pre))

        pre.findViewById<View>(R.id.btn_turnontracker_next).performClick()
        assertTrue(pre.isFinishing)
        val activation = AppRun.openNext()
        assertTrue(activation is TrackerActivationReactActivity)
        assertTrue(!activation.intent.hasExtra("extra_trackerid"))
        assertEquals(0, (links.findViewById<RecyclerView>(R.id.rv_trackerlink_nearbytrackers)).childCount)
    }

    private fun presenterField(screen: Activity, name: String): Any? {
        val presenter = PreActivationActivity::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(screen)
        return presenter.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(presenter)
    }

    /** Whether the screen's presenter holds the tracker its look-up found (Next shows it then). */
    private fun foundTracker(screen: Activity): Boolean = presenterField(screen, "nearbyTracker") != null
}
