/*
 * Holds one feature and shows it, with its video link, as soon as a renderer attaches. Close
 * requests reach the renderer only while one is attached. After detachRenderer they do nothing.
 */
package com.beltavio.android.gps.features.featurehelp.detail.domain

import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.detail.FeatureHelpDetail

class FeatureHelpDetailPresenter(
    val feature: FeatureHelpType,
    val repository: FeatureHelpDetail.Repository,
) : FeatureHelpDetail.Presenter {
    private var renderer: FeatureHelpDetail.Renderer? = null

    override fun attachRenderer(renderer: FeatureHelpDetail.Renderer) {
        this.renderer = renderer
        // The repository is queried on every attach, so reattaching looks the link up again.
        renderer.showFeature(feature, repository.getVideoId(feature))
    }

    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    override fun detachRenderer() {
        this.renderer = null
    }
}
