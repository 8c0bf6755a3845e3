/*
 * Turns each step of the map help overlay into concrete view content. For every State it resolves
 * the title and description strings from the context's resources and picks a highlight position
 * and a Lottie asset path. It then hands the view a Presenter method reference that the step's
 * button should trigger. closeView and showSkipDialog only forward to the view, the latter with a
 * localized message.
 */
package com.beltavio.android.gps.features.mapoverlay.view

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter.State
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter.State.Heatmap
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter.State.History
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter.State.Info
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.Presenter.State.Live
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay.View.HighlightPosition

class MapOverlayRenderer(
  val view: MapHelpOverlay.View,
  val context: Context
) : MapHelpOverlay.Renderer {

  override fun closeView() {
    view.closeActivity()
  }

  override fun showSkipDialog() {
    view.showSkipDialog(context.getString(R.string.maphelpoverlay_skipmessage))
  }

  /**
   * The when is exhaustive over the four State cases. Each branch passes a next callback in the
   * fourth argument or a done callback in the fifth, never both.
   */
  override fun showState(state: State, isSkipAvailable: Boolean) {
    when (state) {
      // Info is matched as a singleton, so it needs no is check, while History carries data and
      // does.
      Info -> view.showState(
        HighlightPosition.INFO,
        context.getString(R.string.maphelpoverlay_infotitle),
        context.getString(R.string.maphelpoverlay_infodescription),
        Presenter::onInfoNextClicked,
        null,
        "lottie/maphelpoverlay/main.json"
      )
      is History -> view.showState(
        HighlightPosition.HISTORY,
        context.getString(R.string.maphelpoverlay_historytitle),
        context.getString(
          if (state.isPremium) {
            // The description for the History step depends on the state's isPremium flag. The
            // title and animation are the same for both.
            R.string.maphelpoverlay_historydescriptionpremium
          } else {
            R.string.maphelpoverlay_historydescriptionbasic
          }
        ),
        Presenter::onHistoryNextClicked,
        null,
        "lottie/maphelpoverlay/history.json"
      )
      // Heatmap reuses HighlightPosition.HISTORY, so the same area stays highlighted as in the
      // preceding History step, with its own text and animation.
      Heatmap -> view.showState(
        HighlightPosition.HISTORY,
        context.getString(R.string.maphelpoverlay_heatmaptitle),
        context.getString(R.string.maphelpoverlay_heatmapdescription),
        Presenter::onHeatmapNextClicked,
        null,
        "lottie/maphelpoverlay/heatmap.json"
      )
      // Live is the only branch with a null next callback and onLiveDoneClicked in the done slot,
      // which marks it as the closing step.
      Live -> view.showState(
        HighlightPosition.LIVE,
        context.getString(R.string.maphelpoverlay_livetitle),
        context.getString(R.string.maphelpoverlay_livedescription),
        null,
        Presenter::onLiveDoneClicked,
        "lottie/maphelpoverlay/live.json"
      )
    }
  }
}
