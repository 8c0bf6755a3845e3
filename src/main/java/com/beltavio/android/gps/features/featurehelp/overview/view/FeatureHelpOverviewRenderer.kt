/*
 * Turns presenter requests for the feature help overview into calls on the view. Before handing
 * the list over, it resolves each feature type to a localized title and an icon resource; the
 * other calls pass straight through.
 */
package com.beltavio.android.gps.features.featurehelp.overview.view

import android.content.Context
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.overview.FeatureHelpOverview
import com.beltavio.android.gps.utils.image.Placeholder

class FeatureHelpOverviewRenderer(val view: FeatureHelpOverview.View, val context: Context) :
        FeatureHelpOverview.Renderer {

    override fun closeView() {
        view.closeView()
    }

    override fun openFeatureDetailScreen(type: FeatureHelpType) {
        view.openFeatureDetailActivity(type)
    }

    /**
     * The output list keeps the order of the input list, and an empty input shows an empty list.
     */
    override fun showFeatures(features: List<FeatureHelpType>) {
        val items = features.map { type ->
            val (text, drawable) = when (type) {
                FeatureHelpType.GEOFENCE -> R.string.title_geofence to R.drawable.ic_safezone_24dp
                FeatureHelpType.LOCATION_HISTORY -> R.string.all_locationhistory to  R.drawable.ic_calendar_white_24dp
                FeatureHelpType.ACTIVITY_MONITORING -> R.string.title_activity to R.drawable.ic_activity_white_24dp
                FeatureHelpType.SHARING -> R.string.trackerdetails_sharing to R.drawable.ic_device_share_24dp
                FeatureHelpType.LIVE_TRACKING -> R.string.all_livetracking to R.drawable.ic_livetracking_white_24dp
                FeatureHelpType.LIGHT -> R.string.title_light to R.drawable.ic_light_white_24dp
                FeatureHelpType.SOUND -> R.string.title_sound to R.drawable.ic_sound_24dp_white
            }
            FeatureHelpAdapter.Feature(type, context.getString(text), drawable)
        }
        view.showFeatures(items)
    }

    /**
     * Placeholder picks the header image from the tracker model alone.
     */
    override fun updateHeader(model: TrackerType) {
        view.updateHeader(Placeholder.getTrackerImage(model))
    }
}
