/*
 * Turns user actions into renderer calls, chosen by the Mode fixed at construction, and writes
 * reminder choices through the repository. The renderer is nullable, so any call before
 * attachRenderer or after detachRenderer does nothing.
 */
package com.beltavio.android.gps.features.cutoff

class CutOffPresenter(val mode: CutOff.Mode, val repository: CutOffRepository) : CutOff.Presenter {

    private var renderer: CutOff.Renderer? = null


    /**
     * Attaching renders the mode immediately; no separate render call is needed.
     */
    override fun attachRenderer(renderer: CutOff.Renderer) {
        this.renderer = renderer
        renderer.updateUi(mode)
    }

    override fun detachRenderer() {
        renderer = null
    }



    // Each when is used as an expression so that it has to stay exhaustive
    override fun attemptToCloseView() {
        // Every mode closes the whole app, so leaving the screen never returns to the previous
        // one.
        when (mode) {
            CutOff.Mode.APP_UPDATE_OPTIONAL,
            CutOff.Mode.APP_UPDATE_REQUIRED,
            CutOff.Mode.OS_VERSION_OPTIONAL,
            CutOff.Mode.OS_VERSION_REQUIRED,
            CutOff.Mode.CERTIFICATE_REQUIRED ->renderer?.closeApp()
        } ?: Unit
    }

    override fun onAction1Clicked() {
        when (mode) {
            CutOff.Mode.APP_UPDATE_OPTIONAL,
            CutOff.Mode.CERTIFICATE_REQUIRED,
            CutOff.Mode.APP_UPDATE_REQUIRED -> {
                renderer?.openStore()
            }
            CutOff.Mode.OS_VERSION_OPTIONAL-> {
                // The reminder is stored before the view closes.
                repository.remindMeLaterAndroidUpdate()
                renderer?.closeView()
            }
            // The renderer gives this mode no action texts, so neither button is visible and this
            // branch has nothing to handle.
            CutOff.Mode.OS_VERSION_REQUIRED -> {}
        } ?: Unit
    }

    /**
     * Only APP_UPDATE_OPTIONAL shows a second button, which is why it is the one branch that acts.
     */
    override fun onAction2Clicked() {
        when (mode) {
            CutOff.Mode.APP_UPDATE_OPTIONAL -> {
                repository.remindMeLaterAppUpdate()
                renderer?.closeView()
            }
            CutOff.Mode.OS_VERSION_OPTIONAL,
            CutOff.Mode.OS_VERSION_REQUIRED,
            CutOff.Mode.APP_UPDATE_REQUIRED,
            CutOff.Mode.CERTIFICATE_REQUIRED -> {
            }
        } ?: Unit
    }
}
