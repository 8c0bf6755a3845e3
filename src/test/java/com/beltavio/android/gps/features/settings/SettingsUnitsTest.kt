/*
 * Opens the settings from the profile tab, checks that the distance unit starts as metric, picks
 * the second entry of the unit dialog and checks that the row shows imperial. It then syncs, takes
 * the user setting's remote id from the local database and fetches that object from the backend
 * through the app's Retrofit object API to check the stored distance unit.
 */
package com.beltavio.android.gps.features.settings

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.profile.sync
import com.beltavio.android.gps.features.settings.view.ui.activity.SettingsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * App settings from the profile tab: the units shown come from the user's synced
 * settings, and a unit picked in the dialog is shown and reaches the stand-in with the sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SettingsUnitsTest {

    @Test
    fun pickedDistanceUnitIsShownAndSyncedToTheStandIn() {
        val app = RuntimeEnvironment.getApplication()
        val navigation = startOnProfileTab(app, "units@example.com", "HWUNIT1").get()
        navigation.findViewById<View>(R.id.rl_profile_settings).performClick()
        val settings = openStarted(navigation, SettingsActivity::class.java).get()
        val distance = settings.findViewById<TextView>(R.id.tv_settings_unit)
        assertEquals(app.getString(R.string.settings_distanceunitmetric), distance.text.toString())

        settings.findViewById<View>(R.id.ll_settings_unit).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Position 1 is the imperial entry; the click goes through the list's item click handling
        // as a tap would.
        list.performItemClick(list.getChildAt(1), 1, 1)
        // The condition is never true, so this only runs the main looper for the whole limit,
        // giving the dialog's choice time to reach the row.
        idleUntil(300) { false }
        assertEquals(app.getString(R.string.settings_distanceunitimperial), distance.text.toString())

        sync()
        // The local row carries the backend's id once the sync has uploaded it; with no row,
        // getString throws.
        val remoteId = SqlBriteDatabase.database.query("SELECT _remoteId FROM user_setting").use { it.moveToFirst(); it.getString(0) }
        val stored = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("user_setting", remoteId).blockingGet()
        assertEquals("IMPERIAL", stored.getString("distance_unit"))
    }
}
