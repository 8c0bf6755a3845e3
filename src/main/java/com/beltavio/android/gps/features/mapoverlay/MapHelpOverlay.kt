/*
 * Sets out the contracts of a map help overlay. A presenter steps a renderer through State values,
 * a repository reports whether a tracker is premium, and a view shows highlighted steps with
 * optional next or done callbacks and a skip dialog.
 */
package com.beltavio.android.gps.features.mapoverlay

interface MapHelpOverlay {

  interface View {
    fun showState(
      highlightPosition: HighlightPosition,
      title: String,
      description: String,
      onNextClicked: ((Presenter) -> Unit)?,
      onDoneClicked: ((Presenter) -> Unit)?,
      lottieAnimationPath: String
    )

    fun showSkipDialog(message: String)

    fun closeActivity()

    enum class HighlightPosition {
      INFO, HISTORY, LIVE
    }
  }

  interface Presenter {

    fun attachRenderer(renderer: Renderer)

    fun detachRenderer()

    fun onInfoNextClicked()

    fun onHistoryNextClicked()

    fun onLiveDoneClicked()

    fun onSkipOkClicked()

    fun onHeatmapNextClicked()

    fun attemptToCloseView()

    /**
     * Only History carries data: the tracker's premium flag, looked up when that step is shown.
     */
    sealed class State {
      object Info : State()
      class History(val isPremium: Boolean) : State()
      object Live : State()
      object Heatmap : State()
    }
  }

  interface Renderer {
    fun showState(state: Presenter.State, isSkipAvailable: Boolean)
    fun showSkipDialog()
    fun closeView()
  }

  interface Repository {
    fun isPremiumTracker(trackerId: Long): Boolean
  }
}
