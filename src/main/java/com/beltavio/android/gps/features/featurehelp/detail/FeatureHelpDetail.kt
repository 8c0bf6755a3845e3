/*
 * Contracts for the feature help detail screen. The presenter takes the feature, gets its video
 * link from the Repository and hands both to a Renderer. The View receives a ready-built
 * ShowFeature to display, or a request to close.
 */
package com.beltavio.android.gps.features.featurehelp.detail

import androidx.annotation.DrawableRes

import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType

interface FeatureHelpDetail {

    interface Repository {

        /**
         * In the shown implementation the result is a full URL, not a bare ID, or null when no
         * usable link exists.
         */
        fun getVideoId(feature: FeatureHelpType): String?
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)

        fun detachRenderer()

        fun attemptToCloseView()
    }

    interface Renderer {

        fun showFeature(feature: FeatureHelpType, videoId: String?)
        fun closeView()
    }

    interface View {

        /**
         * A null videoUrl makes the view hide the video area entirely.
         */
        class ShowFeature(
            val title: String,
            val description: String,
            @DrawableRes val headerImageRes: Int,
            val videoUrl: String?,
            val type: FeatureHelpType,
        ) {
            companion object
        }

        fun showFeature(feature: ShowFeature)
        fun closeView()
    }
}
