/*
 * Turns presenter results into calls on LightSound.View. Repository LightSoundInfo becomes
 * ProgressButton states for whichever buttons that variant covers. Each mode switch loads a title
 * and description string, then tells the view which button group to show.
 */
package com.beltavio.android.gps.features.lightsound.view

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.lightsound.LightSound
import com.beltavio.android.ui.feature.material.views.ProgressButton

class LightSoundRenderer(val view: LightSound.View, context: Context) :
    LightSound.Renderer {

  /**
   * Taken from the context once at construction and used only to resolve the string resources.
   */
  private val resources: Resources

  init {
    this.resources = context.resources
  }

  override fun updateLightSoundState(result: LightSound.Repository.LightSoundInfo) {
    // Each variant updates only the buttons it names, and None returns without touching the view.
    when (result) {
      is LightSound.Repository.LightSoundInfo.None -> return
      is LightSound.Repository.LightSoundInfo.SoundOnly -> {
        view.updateSoundOnlyState(getButtonState(result.sound))
      }
      is LightSound.Repository.LightSoundInfo.LightOnly -> {
        view.updateLightOnlyState(getButtonState(result.light))
      }
      is LightSound.Repository.LightSoundInfo.LightAndSound -> {
        view.updateLightSoundState(getButtonState(result.light), getButtonState(result.sound))
      }
    }
  }

  override fun closeView() {
    view.closeActivity()
  }

  override fun enableLightOnlyMode() {
    setTitleAndDescription(R.string.title_light, R.string.lightsound_lightonlydescription)
    view.enableLightOnlyMode()
  }

  override fun enableSoundOnlyMode() {
    setTitleAndDescription(R.string.title_sound, R.string.lightsound_soundonlydescription)
    view.enableSoundOnlyMode()
  }

  override fun enableLightSoundMode() {
    setTitleAndDescription(R.string.title_lightsound, R.string.lightsound_description)
    view.enableLightSoundMode()
  }

  private fun getButtonState(
    state: LightSound.Repository.LightSoundInfo.State
  ): ProgressButton.State {
    // A pending request always shows PROGRESS, whether or not the feature is active. For example,
    // isActive=true with isPending=true gives PROGRESS, and isActive=true with isPending=false
    // gives ACTIVE.
    return when {
      state.isActive && !state.isPending -> {
        ProgressButton.State.ACTIVE
      }
      !state.isActive && state.isPending -> {
        ProgressButton.State.PROGRESS
      }
      state.isActive && state.isPending -> {
        ProgressButton.State.PROGRESS
      }
      !state.isActive && !state.isPending -> {
        ProgressButton.State.INACTIVE
      }
      else -> ProgressButton.State.INACTIVE
    }
  }

  private fun setTitleAndDescription(
    @StringRes title: Int,
    @StringRes description: Int
  ) {
    // The description is set before the title. Both are resolved through the resources captured at
    // construction.
    view.setDescription(resources.getString(description))
    view.setToolbarTitle(resources.getString(title))
  }
}
