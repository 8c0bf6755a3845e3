/*
 * Walks the overlay through a fixed order of Info, History, Heatmap and Live, moving one step per
 * next callback and passing each state with the skip flag to the renderer. The renderer is held
 * only between attachRenderer and detachRenderer. While none is attached, the callbacks change
 * nothing on screen, but the next callbacks still log analytics.
 */
package com.beltavio.android.gps.features.mapoverlay.domain

import com.beltavio.android.gps.analytics.MapHelpAnalytics
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay
import com.beltavio.android.gps.features.mapoverlay.repository.MapHelpOverlayRepository

class MapHelpOverlayPresenter(
  private val repository: MapHelpOverlayRepository,
  private val trackerId: Long,
  private val isSkipAvailable: Boolean,
  private val analytics: MapHelpAnalytics
) : MapHelpOverlay.Presenter {

  private var renderer: MapHelpOverlay.Renderer? = null

  /**
   * The first step's event is logged here rather than in attachRenderer, so attaching again does
   * not log it twice.
   */
  init {
    analytics.showTrackerStatusHelp()
  }

  override fun attachRenderer(renderer: MapHelpOverlay.Renderer) {
    this.renderer = renderer
    renderer.showState(MapHelpOverlay.Presenter.State.Info, isSkipAvailable)
  }

  override fun detachRenderer() {
    renderer = null
  }

  override fun onInfoNextClicked() {
    // The safe call skips evaluating its arguments, so the premium lookup runs only when a
    // renderer is attached.
    renderer?.showState(
      MapHelpOverlay.Presenter.State.History(isPremium = repository.isPremiumTracker(trackerId)),
      isSkipAvailable
    )
    analytics.showHistoryHelp()
  }

  override fun onHistoryNextClicked() {
    renderer?.showState(MapHelpOverlay.Presenter.State.Heatmap, isSkipAvailable)
    analytics.showHeatmapHelp()
  }

  override fun onLiveDoneClicked() {
    renderer?.closeView()
  }

  override fun onSkipOkClicked() {
    renderer?.closeView()
    analytics.onSkipOkClicked()
  }

  override fun onHeatmapNextClicked() {
    renderer?.showState(MapHelpOverlay.Presenter.State.Live, isSkipAvailable)
    analytics.showLiveTrackingHelp()
  }

  override fun attemptToCloseView() {
    // With skip available, onSkipOkClicked closes the view once the dialog is confirmed.
    if (isSkipAvailable) renderer?.showSkipDialog() else renderer?.closeView()
  }
}
