/*
 * Screen showing one feature's help: title, header image, description and, when a valid link
 * exists, an embedded video. The video's controller can open it full screen. onCreate reads the
 * feature from the intent, builds the repository from remote-config links and then the presenter,
 * binds the views, and attaches a renderer. Attaching the renderer leads to showFeature. Back and
 * toolbar navigation both go through the presenter before reaching closeView. The playback
 * position is sent to FullScreenActivity as an extra and read back from its result, where the
 * embedded video resumes from it.
 */
package com.beltavio.android.gps.features.featurehelp.detail.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.FeatureHelpAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.detail.FeatureHelpDetail
import com.beltavio.android.gps.features.featurehelp.detail.domain.FeatureHelpDetailPresenter
import com.beltavio.android.gps.features.featurehelp.detail.repository.FeatureHelpDetailRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.features.featurehelp.overview.view.CustomMediaController
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class FeatureHelpDetailActivity : AppCompatActivity(), FeatureHelpDetail.View {

    companion object {
        /**
         * onCreate casts this extra to FeatureHelpType without a null check, so every caller must
         * supply it.
         */
        const val EXTRA_FEATURE = "extra_feature"

        /**
         * Same key for the position sent to full screen and the position it returns.
         */
        const val EXTRA_VIDEOPROGRESS = "current_progress"

        /**
         * Request code matched in onActivityResult to recognise the full-screen result.
         */
        const val RQ_FULLSCREEN = 1
    }

    private lateinit var presenter: FeatureHelpDetail.Presenter

    private val analytics: FeatureHelpAnalytics = BeltavioAnalytics.getInstance().getFeatureHelpAnalytics()

    private lateinit var videoView: VideoView
    private lateinit var descriptionView: TextView
    private lateinit var footerImage: ImageView
    private lateinit var videoContainerView: FrameLayout
    private lateinit var compactToolbar: BeltavioCompactCollapsingBar
    /**
     * Keeps the played event to at most one per activity instance.
     */
    private var playedAnalyticsSent: Boolean = false

    private fun showFullscreen(url: String) {
        val intent = Intent(this, FullScreenActivity::class.java)
        // Position in milliseconds, so full screen can start where the embedded player currently
        // is.
        intent.putExtra(EXTRA_VIDEOPROGRESS, videoView.currentPosition)
        intent.putExtra("extra_url", url)
        startActivityForResult(intent, RQ_FULLSCREEN)
    }

    override fun closeView() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful full-screen result that carries the progress extra is considered here.
        if (RESULT_OK == resultCode && RQ_FULLSCREEN == requestCode && data != null && data.hasExtra(
                EXTRA_VIDEOPROGRESS
            )
        ) {
            val progress = data.extras?.getInt(EXTRA_VIDEOPROGRESS, 0) ?: 0
            // A progress of 0, or missing extras, leaves the embedded player as it was.
            if (progress > 0) {
                videoContainerView.visibility = View.VISIBLE
                videoView.start()
                videoView.seekTo(progress)
            }
        }
    }

    /**
     * Does not call super. Closing goes through the presenter, which finishes only while a
     * renderer is attached.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_featurehelpdetail)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Throws if the extra is missing or of another type.
        val feature: FeatureHelpType = intent?.getSerializableExtra(EXTRA_FEATURE) as FeatureHelpType

        // The link map is read once here. The repository keeps this map for the life of the
        // screen.
        val videoMap: Map<String, String> = MyApplication.instance.gpsRemoteConfig.featureHelpVideoLinks.value
        val repository = FeatureHelpDetailRepository(videoMap)
        presenter = FeatureHelpDetailPresenter(feature, repository)

        videoView = findViewById(R.id.view_featurehelpdetail_video)
        descriptionView = findViewById(R.id.tv_featurehelpdetail_description)
        videoContainerView = findViewById(R.id.fl_featurehelpdetail_video)
        footerImage = findViewById(R.id.iv_featurehelpdetail_footer)
        compactToolbar = BeltavioCompactCollapsingBar(findViewById(R.id.ll_featurehelpdetail_main))
        compactToolbar.toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
        compactToolbar.toolbar.setNavigationOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                presenter.attemptToCloseView()
            }

        })
        compactToolbar.setHeaderColor(R.color.BeltavioPrimary)
        // Must run after the views are bound. Attaching immediately makes the presenter call the
        // renderer, which is given this activity.
        presenter.attachRenderer(FeatureHelpDetailRenderer(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()

        // The renderer holds this activity, so it is dropped here to keep the presenter from
        // reaching a destroyed screen.
        presenter.detachRenderer()
    }

    override fun showFeature(feature: FeatureHelpDetail.View.ShowFeature) {
        compactToolbar.setTitle(feature.title)
        compactToolbar.setPortrait(feature.headerImageRes)
        descriptionView.text = feature.description

        if (feature.videoUrl != null) {
            // With a video available, the footer image gives way to the player.
            footerImage.visibility = View.GONE
            videoView.setVideoPath(feature.videoUrl)

            // This listener and MEDIA_INFO_VIDEO_RENDERING_START need API 17, so older devices
            // never send the played event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                videoView.setOnInfoListener(object : MediaPlayer.OnInfoListener {
                    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        // Returning true marks the first rendering-start event as handled. All
                        // other info events fall through as unhandled.
                        return if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !playedAnalyticsSent) {
                            analytics.featurePlayed(feature.type)
                            playedAnalyticsSent = true
                            true
                        } else false
                    }
                })
            }
            // The container is shown only once the player is prepared. A new controller is built
            // on each prepare, and its callback opens full screen at the current position.
            videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mediaPlayer: MediaPlayer) {
                    videoContainerView.visibility = View.VISIBLE
                    val controller = CustomMediaController(this@FeatureHelpDetailActivity, false) {
                        showFullscreen(feature.videoUrl)
                    }
                    videoView.setMediaController(controller)
                    // Anchors the controller to the video view so it is drawn over the player.
                    controller.setAnchorView(findViewById(R.id.view_featurehelpdetail_video))
                    controller.show()
                }
            })
        } else {
            // Without a link, both the player and its container are hidden. The footer image keeps
            // its layout visibility.
            videoView.visibility = View.GONE
            videoContainerView.visibility = View.GONE
        }
    }

}
