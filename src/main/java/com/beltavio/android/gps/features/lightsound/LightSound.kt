/*
 * Declares the contract for a screen that switches a tracker's light and sound: the presenter gets
 * lifecycle calls and clicks, pushes modes and state to a renderer, and uses a repository that
 * streams state by tracker id and sends on/off commands by hardware id.
 */
package com.beltavio.android.gps.features.lightsound

import com.beltavio.android.ui.feature.material.views.ProgressButton
import io.reactivex.Completable
import io.reactivex.Observable

interface LightSound {

    interface Presenter {

        fun attachRenderer(renderer: Renderer)
        fun detachRenderer()
        fun resume()
        fun pause()
        fun onLightClicked()
        fun onSoundClicked()
        fun attemptToCloseView()
    }

    interface Renderer {

        fun enableSoundOnlyMode()
        fun enableLightOnlyMode()
        fun enableLightSoundMode()

        /**
         * The subtype of the result tells which outputs the tracker has.
         */
        fun updateLightSoundState(result: Repository.LightSoundInfo)

        fun closeView()
    }

    interface Repository {

        fun observeLightSoundState(trackerId: Long): Observable<LightSoundInfo>

        /**
         * The flag is the wanted end state, not a toggle.
         */
        fun changeSoundState(trackerHwId: String, activate: Boolean): Completable
        fun changeLightState(trackerHwId: String, activate: Boolean): Completable

        /**
         * These checks return a plain Boolean instead of a stream, so a mode can be chosen before
         * any state arrives.
         */
        fun isBuzzerEnabled(trackerId: Long): Boolean
        fun isLedEnabled(trackerId: Long): Boolean

        sealed class LightSoundInfo {

            abstract val trackerHwId: String

            /**
             * While isPending is true, the presenter sends no further command for that output.
             */
            data class State(
                val isPending: Boolean,
                val isActive: Boolean
            )

            class SoundOnly(override val trackerHwId: String, val sound: State) : LightSoundInfo()

            class LightOnly(override val trackerHwId: String, val light: State) : LightSoundInfo()

            class LightAndSound(override val trackerHwId: String, val light: State, val sound: State)
                : LightSoundInfo()

            class None(override val trackerHwId: String) : LightSoundInfo()
        }
    }

    interface View {

        fun enableSoundOnlyMode()
        fun enableLightOnlyMode()
        fun enableLightSoundMode()

        fun setDescription(description: String)
        fun setToolbarTitle(title: String)

        fun updateSoundOnlyState(soundState: ProgressButton.State)
        fun updateLightOnlyState(lightState: ProgressButton.State)
        fun updateLightSoundState(lightState: ProgressButton.State, soundState: ProgressButton.State)

        fun closeActivity()
    }
}
