/*
 * Builds the content for the feature-help detail screen. For each feature type it reads a title
 * and a description from string resources and picks a large icon drawable. It bundles these with
 * the optional video id and the type itself into a ShowFeature, which it hands to the view.
 * Closing is passed straight through to the view. The renderer keeps no state beyond the view and
 * context it is built with, so each call reads the resources again.
 */
package com.beltavio.android.gps.features.featurehelp.detail.view

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType.*
import com.beltavio.android.gps.features.featurehelp.detail.FeatureHelpDetail
import com.beltavio.android.gps.features.featurehelp.detail.FeatureHelpDetail.View.ShowFeature

/**
 * The context is used only to resolve strings, so the view receives finished text and needs no
 * resource lookups for this content.
 */
internal class FeatureHelpDetailRenderer(val view: FeatureHelpDetail.View,
                                         val context: Context): FeatureHelpDetail.Renderer {

    /**
     * videoId may be null and is passed through unchanged, so whether a video is offered is
     * decided by the caller or the view, not here.
     */
    override fun showFeature(feature: FeatureHelpType, videoId: String?) {
        // Because the when is used as an expression, it must cover every FeatureHelpType case.
        // Adding a case without a branch here stops the build instead of silently showing nothing.
        val item = when (feature) {
            GEOFENCE -> ShowFeature(context.getString(R.string.title_geofence),
                                    context.getString(R.string.featurehelp_geofencedescription),
                                    R.drawable.ic_geofence_big_primarybg_24dp,
                                    videoId, GEOFENCE)
            LOCATION_HISTORY -> ShowFeature(context.getString(R.string.all_locationhistory),
                                            context.getString(R.string.featurehelp_locationhistorydescription),
                                            R.drawable.ic_calendar_big_primarybg_24dp,
                                            videoId, LOCATION_HISTORY)
            ACTIVITY_MONITORING -> ShowFeature(context.getString(R.string.title_activity),
                                               context.getString(R.string.featurehelp_activitymonitoringdescriptiontap),
                                               R.drawable.ic_activity_big_primarybg_24dp,
                                               videoId, ACTIVITY_MONITORING)
            SHARING -> ShowFeature(context.getString(R.string.trackerdetails_sharing),
                                   context.getString(R.string.featurehelp_sharingdescription),
                                   R.drawable.ic_sharing_big_primarybg_24dp,
                                   videoId, SHARING)
            LIVE_TRACKING -> ShowFeature(context.getString(R.string.all_livetracking),
                                         context.getString(R.string.featurehelp_livetrackingdescription),
                                         R.drawable.ic_live_big_24dp,
                                         videoId, LIVE_TRACKING)
            // LIGHT and SOUND take their descriptions from the light/sound strings rather than
            // from the featurehelp set, and their icons follow a different drawable naming.
            LIGHT -> ShowFeature(context.getString(R.string.title_light),
                                 context.getString(R.string.lightsound_lightonlydescription),
                                 R.drawable.ic_light_big_primary_24dp,
                                 videoId, LIGHT)
            SOUND -> ShowFeature(context.getString(R.string.title_sound),
                                 context.getString(R.string.lightsound_soundonlydescription),
                                 R.drawable.ic_sound_big_primary_24dp,
                                 videoId, SOUND)
        }
        view.showFeature(item)
    }

    override fun closeView() {
        view.closeView()
    }
}
