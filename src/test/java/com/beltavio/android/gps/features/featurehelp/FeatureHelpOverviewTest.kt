/*
 * Opens the feature help overview from the tracker tab and checks the features it lists and the
 * detail screen one of them opens. The shared tracker-test helpers open the tab and start the
 * screen behind a tapped view. The list is laid out by hand before its rows are read, and the
 * sound card is then tapped to open the detail with its feature type.
 */
package com.beltavio.android.gps.features.featurehelp

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.detail.view.FeatureHelpDetailActivity
import com.beltavio.android.gps.features.featurehelp.overview.view.FeatureHelpOverviewActivity
import com.beltavio.android.gps.features.tracker.open
import com.beltavio.android.gps.features.tracker.openTrackerTab
import com.beltavio.android.gps.features.tracker.started
import com.beltavio.android.gps.features.tracker.trackerFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Feature help videos from the tracker tab: the features offered follow the synced
 * tracker's capabilities (the stand-in's tracker has light, sound and activity tracking), and a
 * tapped feature opens its detail screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class FeatureHelpOverviewTest {

    @Test
    fun featuresFollowTheTrackersCapabilitiesAndOpenTheirDetail() {
        val main = openTrackerTab()
        val row = trackerFragment(main)!!.requireView().findViewById<View>(R.id.rl_tracker_featurehelp)
        val overview = main.open(row, FeatureHelpOverviewActivity::class.java)
        val list = overview.findViewById<RecyclerView>(R.id.rv_featurehelpoverview_features)
        // The adapter fills after the screen opens, so the test waits for a first item.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Without a measure and a layout the list has no view holders; a 4000-pixel height gives
        // room for every row, so findViewHolderForAdapterPosition finds each position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)

        // Titles are read in adapter order, so the assertion below checks the order as well as the
        // set.
        val names = (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_featurehelp_title).text.toString()
        }
        assertEquals(listOf(R.string.title_geofence, R.string.all_locationhistory, R.string.title_activity, R.string.trackerdetails_sharing,
            R.string.all_livetracking, R.string.title_light, R.string.title_sound).map { overview.getString(it) }, names)

        // The sound row is found by its title rather than by a fixed position, so it is found
        // wherever it falls in the list.
        val sound = list.findViewHolderForAdapterPosition(names.indexOf(overview.getString(R.string.title_sound)))!!.itemView
        val detail = overview.started(sound.findViewById(R.id.card_featurehelp_feature), FeatureHelpDetailActivity::class.java)
        // The detail screen receives the feature as the serializable extra_feature.
        assertEquals(FeatureHelpType.SOUND, detail.getSerializableExtra("extra_feature"))
    }
}
