/*
 * Plays a video from a URL extra in a full-screen window and reports the playback position back to
 * the caller. onCreate reads the start position and URL, then attaches a media controller whose
 * callback finishes the activity. Once the video is prepared, it starts playback and seeks to the
 * saved position. finish() always returns the current position in a RESULT_OK intent, so a caller
 * that started this for a result can resume from there.
 */
package com.beltavio.android.gps.features.featurehelp.detail.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.featurehelp.overview.view.CustomMediaController

class FullScreenActivity: AppCompatActivity() {
    companion object {
        const val EXTRA_URL = "extra_url"
    }

    /**
     * Assigned in onCreate. finish() reads it, so finishing before the layout is inflated would
     * throw an uninitialized-property error.
     */
    private lateinit var videoView: VideoView

    override fun finish() {
        val intent = Intent()
        // This is the same key that onCreate reads, so a position in milliseconds can travel in
        // and out under one name.
        intent.putExtra("current_progress", videoView.currentPosition)
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extras or the key are missing, the position is 0 and playback starts from the
        // beginning.
        val currentTime = intent.extras?.getInt("current_progress", 0) ?: 0
        // If EXTRA_URL is missing, requireNotNull throws IllegalArgumentException, so callers must
        // always supply it.
        val uri = requireNotNull(intent.extras?.getString(EXTRA_URL)).let(Uri::parse)
        setContentView(R.layout.activity_videofullscreen)
        videoView = findViewById(R.id.video_fullscreen)
        // The controller's callback calls finish(), so leaving through the controller also returns
        // the current position.
        val mediaController = CustomMediaController(this, true) { finish() }
        mediaController.setAnchorView(videoView)
        videoView.setMediaController(mediaController)
        videoView.setVideoURI(uri)
        // The progress bar stays visible until the video is prepared. Seeking happens only after
        // start, inside this callback.
        videoView.setOnPreparedListener {
            val progress = findViewById<ProgressBar>(R.id.progress)
            progress.visibility = View.GONE
            videoView.start()
            videoView.seekTo(currentTime)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are reapplied every time focus returns, because the system clears the
        // hide-navigation flags when the user interacts with the screen.
        if (hasFocus) {
            val decorView = window.decorView
            decorView.systemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                           SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                           SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                                           SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                                           SYSTEM_UI_FLAG_FULLSCREEN
        }

    }
}
