package com.beltavio.android.gps.features.lightsound.view

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.lightsound.LightSound
import com.beltavio.android.gps.features.lightsound.domain.LightSoundPresenter
import com.beltavio.android.gps.features.lightsound.repository.LightSoundRepository
import com.beltavio.android.gps.utils.TrackerCommandService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class LightSoundActivity : AppCompatActivity(), LightSound.View {

  private val clickDisposables = CompositeDisposable()

  /**
   * Exactly one of the three button groups is visible in each mode; the other two are GONE.
   */
  override fun enableLightOnlyMode() {
    lightOnlyView.visibility = View.VISIBLE
    lightSoundContainer.visibility = View.GONE
    soundOnlyView.visibility = View.GONE

    collapsingToolbar.setPortrait(R.drawable.ic_light_big_primary_24dp)
  }

  override fun enableSoundOnlyMode() {
    lightOnlyView.visibility = View.GONE
    lightSoundContainer.visibility = View.GONE
    soundOnlyView.visibility = View.VISIBLE

    collapsingToolbar.setPortrait(R.drawable.ic_sound_big_primary_24dp)
  }

  override fun enableLightSoundMode() {
    lightOnlyView.visibility = View.GONE
    lightSoundContainer.visibility = View.VISIBLE
    soundOnlyView.visibility = View.GONE

    // Light and sound mode uses the light portrait too.
    collapsingToolbar.setPortrait(R.drawable.ic_light_big_primary_24dp)
  }

  private lateinit var collapsingToolbar: BeltavioCompactCollapsingBar
  private lateinit var descriptionView: TextView
  private lateinit var soundOnlyView: ProgressButton
  private lateinit var lightOnlyView: ProgressButton
  private lateinit var lightSoundContainer: LinearLayout
  private lateinit var soundView: ProgressButton
  private lateinit var lightView: ProgressButton

  private lateinit var presenter: LightSound.Presenter
  private lateinit var renderer: LightSound.Renderer

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_lightsound)

    collapsingToolbar = BeltavioCompactCollapsingBar(findViewById(R.id.ll_lightsound_main))
    descriptionView = findViewById(R.id.tv_lightsound_description)

    lightOnlyView = findViewById(R.id.btn_lightsound_lightonly)
    soundOnlyView = findViewById(R.id.btn_lightsound_soundonly)
    soundView = findViewById(R.id.btn_lightsound_sound)
    lightView =
        findViewById(R.id.btn_lightsound_light)

    // The lambdas read presenter only when a click fires. Assigning it further down works because
    // clicks arrive after onCreate returns; an earlier click would hit the unset lateinit.
    setDebounceClickAction(soundView) { presenter.onSoundClicked() }
    setDebounceClickAction(soundOnlyView) { presenter.onSoundClicked() }
    setDebounceClickAction(lightOnlyView) { presenter.onLightClicked() }
    setDebounceClickAction(lightView) { presenter.onLightClicked() }

    lightSoundContainer = findViewById(R.id.rl_lightsound_lightsoundcontainer)

    // A missing extra reads as 0, so 0 counts as no tracker id and the screen cannot open without
    // a real one.
    val trackerId = intent.getLongExtra(KEY_TRACKER_ID, 0).takeIf { it != 0L }
        ?: throw IllegalArgumentException("tracker id is required")

    // The activity acts as both the LightSound.View and the Context for resources.
    this.renderer = LightSoundRenderer(this, this@LightSoundActivity)

    this.presenter =
        LightSoundPresenter(
            trackerId = trackerId,
            repository =
            LightSoundRepository(
                SqlBriteDatabase.database,
                TrackerCommandService(
                    BeltavioRetrofit.getInstance(),
                    MyApplication.instance.bleModule,
                    SqlBriteDatabase.database
                )
            ),
            scheduler = AndroidSchedulers.mainThread())

    collapsingToolbar.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

    collapsingToolbar.toolbar.setNavigationOnClickListener {
      presenter.attemptToCloseView()
    }

    collapsingToolbar.setHeaderColor(R.color.BeltavioPrimary)

    // Attached last so any rendering it triggers finds every lateinit view and the toolbar already
    // set up.
    presenter.attachRenderer(renderer)
  }

  // Ignores further clicks on the view for DEBOUNCE_TIME after the first one
  private fun setDebounceClickAction(view: View, onClickAction: () -> Unit) {
    // throttleFirst passes the first click and drops the rest for DEBOUNCE_TIME ms. After an error
    // the stream ends, so that view stops reacting to clicks.
    clickDisposables +=
        RxView.clicks(view)
            .map(VoidToUnit)
            .throttleFirst(DEBOUNCE_TIME, TimeUnit.MILLISECONDS)
            .subscribeBy(
                onError = { SLog.e(it.message) }, onNext = { onClickAction() })
  }

  override fun closeActivity() {
    finish()
  }

  override fun setToolbarTitle(title: String) {
    collapsingToolbar.setTitle(title)
  }

  override fun setDescription(description: String) {
    descriptionView.text = description

  }

  override fun updateLightOnlyState(lightState: ProgressButton.State) {
    lightOnlyView.setState(lightState)
  }

  override fun updateSoundOnlyState(soundState: ProgressButton.State) {
    soundOnlyView.setState(soundState)
  }

  override fun updateLightSoundState(
    lightState: ProgressButton.State,
    soundState: ProgressButton.State
  ) {
    lightView.setState(lightState)
    soundView.setState(soundState)
  }

  /**
   * Back goes through the presenter instead of finishing directly. The screen closes only when the
   * presenter calls closeView, which ends in closeActivity.
   */
  override fun onBackPressed() {
    presenter.attemptToCloseView()
  }

  override fun onDestroy() {
    super.onDestroy()
    // clear() disposes the click subscriptions, which hold the views and the presenter through
    // their lambdas.
    clickDisposables.clear()
  }

  override fun onPause() {
    super.onPause()

    presenter.pause()
  }

  override fun onResume() {
    super.onResume()

    presenter.resume()
  }

  companion object {
    const val KEY_TRACKER_ID = "tracker_id"
    /**
     * Milliseconds, used by throttleFirst.
     */
    private const val DEBOUNCE_TIME = 3000L
  }
}
