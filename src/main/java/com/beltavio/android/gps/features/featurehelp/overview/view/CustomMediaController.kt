/*
 * Extends the platform MediaController so that, once it is attached to an anchor view, it also
 * shows an image button pinned to its top end corner. The button's layout is the exit-fullscreen
 * or enter-fullscreen variant, chosen by the isFullscreen flag fixed at construction, and tapping
 * it calls the supplied onMediaControllerClick callback.
 */
package com.beltavio.android.gps.features.featurehelp.overview.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController

import com.beltavio.android.gps.R

/**
 * Media controller with a fullscreen button.
 */
internal class CustomMediaController(

    internal val context: Context,

    private val isFullscreen: Boolean,

    private val onMediaControllerClick: () -> Unit

) : MediaController(context) {

    /**
     * Adds a fullscreen Toggle button to the right upper corner
     */
    override fun setAnchorView(view: View) {
        // The superclass sets up the controller's own content first, so the button added below
        // sits on top of it.
        super.setAnchorView(view)

        val frameParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)

        // END rather than RIGHT so the button moves to the left side in right-to-left layouts.
        frameParams.gravity = Gravity.END or Gravity.TOP

        val toggleFullscreenButton = if (isFullscreen) {
            // Inflated with a null parent, so layout params in the XML root are ignored;
            // frameParams supplies them instead.
            LayoutInflater.from(context).inflate(R.layout.button_exitfullscreen, null) as ImageButton
        } else {
            LayoutInflater.from(context).inflate(R.layout.button_fullscreen, null) as ImageButton
        }

        toggleFullscreenButton.setOnClickListener {
            onMediaControllerClick.invoke()
        }

        addView(toggleFullscreenButton, frameParams)
    }

}
