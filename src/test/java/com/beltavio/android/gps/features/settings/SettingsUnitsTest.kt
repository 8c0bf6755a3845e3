package com.beltavio.android.gps.features.settings

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import android.content.ContentValues
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.settings.domain.SettingsPresenter
import com.beltavio.android.gps.features.settings.repository.SettingsRepository
import com.beltavio.android.gps.features.settings.view.renderer.SettingsRenderer
import com.beltavio.android.gps.utils.GpsRemoteConfig
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * App settings (job 58): the units shown come from the user's settings row, and a unit picked in
 * the dialog is shown, written to that row for upload and followed by a sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SettingsUnitsTest {

    private class RecordingView : Settings.View {
        var shownDistanceUnit: String? = null
        var shownWeightUnit: String? = null
        var distanceDialogMetric: Boolean? = null
        override fun showApps(appList: List<Settings.View.AppView>) {}
        override fun showDemoGuestHeader(text: String, actionText: String) {}
        override fun setEnhanceAccuracy(isEnabled: Boolean) {}
        override fun showEnhanceAccuracyOption() {}
        override fun hideEnhanceAccuracyOption() {}
        override fun setDistanceUnit(unitType: String) { shownDistanceUnit = unitType }
        override fun showDistanceUnitSelectionDialog(title: String, isMetric: Boolean) { distanceDialogMetric = isMetric }
        override fun setWeightUnit(unitType: String) { shownWeightUnit = unitType }
        override fun showWeightUnitSelectionDialog(title: String, isMetric: Boolean) {}
        override fun openAppOrStore(packageName: String) {}
        override fun closeView() {}
        override fun openEnhanceAccuracyScreen() {}
        override fun showSignUpScreen() {}
        override fun openPushTestScreen() {}
    }

    @Test
    fun pickedDistanceUnitIsShownStoredForUploadAndSynced() {
        val app = RuntimeEnvironment.getApplication()
        val db = SqlBriteDatabase.database
        val user = db.insert("user", ContentValues().apply { put("_remoteId", "u1") })
        db.insert("user_setting", ContentValues().apply {
            put("parentid", user)
            put("distance_unit", "METRIC")
            put("weight_unit", "IMPERIAL")
            put("remote_needs_update", 0)
        })
        val syncs = mutableListOf<String>()
        val repository = SettingsRepository(
            false, app, { GpsRemoteConfig(app) }, { Observable.never() }, LocatorDatabaseService(), { syncs += it }
        )
        val view = RecordingView()
        val presenter = SettingsPresenter(repository, Schedulers.trampoline())

        presenter.attachRenderer(SettingsRenderer(view, app))
        assertEquals(app.getString(R.string.settings_distanceunitmetric), view.shownDistanceUnit)
        assertEquals(app.getString(R.string.settings_weightunitimperial), view.shownWeightUnit)

        presenter.onDistanceUnitSettingClicked()
        assertEquals(true, view.distanceDialogMetric)
        presenter.onDistanceUnitSelected(UnitSystem.IMPERIAL)

        assertEquals(app.getString(R.string.settings_distanceunitimperial), view.shownDistanceUnit)
        assertEquals(UnitSystem.IMPERIAL, repository.distanceUnitSystem)
        db.query("SELECT distance_unit, remote_needs_update FROM user_setting").use {
            it.moveToFirst()
            assertEquals("IMPERIAL", it.getString(0))
            assertEquals(1, it.getInt(1))
        }
        assertEquals(listOf("sync settings"), syncs)
    }
}
