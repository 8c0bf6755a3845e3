/*
 * Declares the contracts for the feature-help overview screen. A Presenter attaches a Renderer,
 * which turns domain values (a TrackerType, a list of FeatureHelpType) into what the View shows (a
 * drawable resource, adapter Feature items). The Repository supplies the tracker model and the
 * feature list for a tracker id as RxJava Singles.
 */
package com.beltavio.android.gps.features.featurehelp.overview

import androidx.annotation.DrawableRes
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.overview.view.FeatureHelpAdapter
import io.reactivex.Single

interface FeatureHelpOverview {
    interface Renderer {
        fun closeView()
        fun updateHeader(model: TrackerType)
        fun showFeatures(features: List<FeatureHelpType>)
        fun openFeatureDetailScreen(type: FeatureHelpType)
    }

    interface View {
        fun closeView()
        /**
         * The View gets only a drawable resource id, so choosing the image for a TrackerType is up
         * to the Renderer.
         */
        fun updateHeader(@DrawableRes trackerImageRes: Int)
        fun showFeatures(features: List<FeatureHelpAdapter.Feature>)
        fun openFeatureDetailActivity(type: FeatureHelpType)
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)
        fun attemptToCloseView()
        fun onFeatureClicked(type: FeatureHelpType)
        fun detachRenderer()
    }

    interface Repository {
        fun getTrackerModel(trackerId: Long): Single<TrackerType>
        fun getFeatures(trackerId: Long): Single<List<FeatureHelpType>>
    }
}
