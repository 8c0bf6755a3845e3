package com.beltavio.android.gps.features.featurehelp

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import android.content.ContentValues
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.overview.FeatureHelpOverview
import com.beltavio.android.gps.features.featurehelp.overview.domain.FeatureHelpOverviewPresenter
import com.beltavio.android.gps.features.featurehelp.overview.repository.FeatureHelpOverviewRepository
import com.beltavio.android.gps.features.featurehelp.overview.view.FeatureHelpAdapter
import com.beltavio.android.gps.features.featurehelp.overview.view.FeatureHelpOverviewRenderer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Feature help videos (job 28), overview: the features offered follow the tracker's capabilities
 * as stored in the database (light and sound only with LED and buzzer, activity only with
 * activity tracking), and a tapped feature opens its detail screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class FeatureHelpOverviewTest {

    private class RecordingView : FeatureHelpOverview.View {
        var features: List<FeatureHelpAdapter.Feature> = emptyList()
        var header: Int? = null
        var opened: FeatureHelpType? = null
        override fun closeView() {}
        override fun updateHeader(trackerImageRes: Int) { header = trackerImageRes }
        override fun showFeatures(features: List<FeatureHelpAdapter.Feature>) { this.features = features }
        override fun openFeatureDetailActivity(type: FeatureHelpType) { opened = type }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun featuresFollowTheTrackersCapabilitiesAndOpenTheirDetail() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication()
        val db = SqlBriteDatabase.database
        val trackerId = db.insert("tracker", ContentValues().apply {
            put("_remoteId", "T-1")
            put("model_number", "TRDOG1")
            put("capabilities", """["LT","LED","BUZZER"]""")
        })
        val view = RecordingView()
        val presenter = FeatureHelpOverviewPresenter(
            FeatureHelpOverviewRepository(db, LocatorDatabaseService()), trackerId, Schedulers.trampoline()
        )

        presenter.attachRenderer(FeatureHelpOverviewRenderer(view, app))

        assertEquals(
            listOf(
                FeatureHelpType.GEOFENCE, FeatureHelpType.LOCATION_HISTORY, FeatureHelpType.SHARING,
                FeatureHelpType.LIVE_TRACKING, FeatureHelpType.LIGHT, FeatureHelpType.SOUND
            ),
            view.features.map { it.type }
        )
        assertEquals(app.getString(R.string.title_light), view.features[4].name)
        assertNotNull(view.header)

        presenter.onFeatureClicked(FeatureHelpType.SOUND)
        assertEquals(FeatureHelpType.SOUND, view.opened)
    }
}
