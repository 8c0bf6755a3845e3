package com.beltavio.android.gps.features.lightsound.domain

import com.beltavio.android.gps.features.lightsound.LightSound
import com.beltavio.android.gps.features.lightsound.LightSound.Repository.LightSoundInfo
import com.beltavio.android.network.log.SLog
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class LightSoundPresenter(private val trackerId: Long,
                          private val repository: LightSound.Repository,
                          private val uiThread: Scheduler
) : LightSound.Presenter {

    /**
     * Kept apart from disposables so pause() ends only the state stream. Command calls are cleared
     * on detach instead.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()

    /**
     * Null until the first emission after resume(), so clicks before that do nothing.
     */
    private var lightSoundResult: LightSoundInfo? = null
    private var renderer: LightSound.Renderer? = null

    /**
     * Attaches the renderer / view for updates.
     */
    override fun attachRenderer(renderer: LightSound.Renderer) {
        this.renderer = renderer
        val isSoundEnabled= repository.isBuzzerEnabled(trackerId)
        val isLightEnabled = repository.isLedEnabled(trackerId)

        // With neither buzzer nor LED enabled, no mode fits, so the view is closed.
        when {
            isSoundEnabled && isLightEnabled -> renderer.enableLightSoundMode()
            !isSoundEnabled && isLightEnabled -> renderer.enableLightOnlyMode()
            isSoundEnabled && !isLightEnabled -> renderer.enableSoundOnlyMode()

            else -> renderer.closeView()
        }

    }

    /**
     * Closes the view if a renderer is attached.
     */
    override fun attemptToCloseView() {
        renderer?.closeView()
    }

    /**
     * Detaches the renderer from the presenter. The presenter will render no more updates.
     */
    override fun detachRenderer() {
        renderer = null
        // clear() rather than dispose() keeps the composite usable if a renderer is attached
        // again.
        disposables.clear()
    }

    /**
     * Sends a command toggling the given light or sound state of the tracker, unless it is pending.
     */
    private fun sendCommand(trackerHwId: String,
                            currentState: LightSoundInfo.State,
                            networkCall: (String, Boolean) -> Completable) {
        // Skipping pending states stops repeated taps from sending a second command before the
        // first is reflected in the state.
        if (!currentState.isPending) {
            // We will toggle the state.
            val targetState = !currentState.isActive
            // Completion is only logged on error, so no UI scheduler is needed. Failures are
            // swallowed after logging.
            disposables += networkCall(trackerHwId, targetState)
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onError = {
                                SLog.e("Error requesting Light/Sound " + it.message)
                            }
                    )
        }
    }

    /**
     * Performs a click action on the light state.
     */
    override fun onLightClicked() {
        lightSoundResult?.let { toggle ->
            when (toggle) {
                is LightSoundInfo.LightAndSound -> {
                    // We have to toggle the light state for our application here.
                    sendCommand(toggle.trackerHwId, toggle.light, repository::changeLightState)
                }
                is LightSoundInfo.LightOnly -> sendCommand(toggle.trackerHwId, toggle.light, repository::changeLightState)
                is LightSoundInfo.SoundOnly -> {}
                is LightSoundInfo.None -> { /* Ignored */ }
            }
        }
    }

    /**
     * Performs a click action on the sound state.
     */
    override fun onSoundClicked() {
        lightSoundResult?.let { toggle ->
            when (toggle) {
                is LightSoundInfo.LightAndSound -> {
                    // We have to toggle the sound state for our application here.
                    sendCommand(toggle.trackerHwId, toggle.sound, repository::changeSoundState)
                }
                is LightSoundInfo.LightOnly -> {}
                is LightSoundInfo.SoundOnly -> sendCommand(toggle.trackerHwId, toggle.sound, repository::changeSoundState)
                is LightSoundInfo.None -> { /* Ignored */ }
            }
        }
    }

    override fun pause() {
        disposable?.dispose()
    }

    override fun resume() {
        // Results are delivered on uiThread, so lightSoundResult and the renderer are only touched
        // there. An error ends the stream until the next resume().
        disposable = repository.observeLightSoundState(trackerId)
                .subscribeOn(Schedulers.io())
                .observeOn(uiThread)
                .subscribeBy(
                        onError = {
                            SLog.e("Error observing light & sound state: ${it.message}")
                        },
                        onNext = {
                            // The latest light and sound state is stored here, so that the
                            // click handlers are able to toggle it.
                            lightSoundResult = it
                            renderer?.updateLightSoundState(it)
                        }
                )
    }
}
