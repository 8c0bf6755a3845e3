/*
 * Hosts the referral stats screen and wires it up in onCreate: a presenter over a database-backed
 * repository, then a renderer that uses this activity as its view. Output comes back through
 * showReferralSubtitle and showReferrals. Back presses and the toolbar arrow ask the presenter to
 * close the screen. Pause, resume and destroy are forwarded to the presenter.
 */
package com.beltavio.android.gps.features.linkreferral.success.view.ui

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics
import com.beltavio.android.gps.features.linkreferral.success.ReferralStats
import com.beltavio.android.gps.features.linkreferral.success.domain.ReferralStatsPresenter
import com.beltavio.android.gps.features.linkreferral.success.repository.ReferralStatsRepository
import com.beltavio.android.gps.features.linkreferral.success.view.renderer.ReferralStatsRenderer
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.getHtmlCompat
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows the referrals (name and referral date) and the earned referral bonus
 */

class ReferralStatsActivity : AppCompatActivity(), ReferralStats.View {
    /**
     * These are set in onCreate; reading one before that throws.
     */
    lateinit var presenter: ReferralStats.Presenter
    lateinit var renderer: ReferralStats.Renderer
    lateinit var referralInfoView: TextView
    lateinit var recyclerView: RecyclerView

    override fun finishActivity() {
        finish()
    }

    /**
     * super is not called, so back does not finish the screen by itself. The activity ends only
     * when finishActivity runs, for example through the renderer's closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referralstats)
        referralInfoView = findViewById(R.id.tv_referralstats_info)
        recyclerView = findViewById(R.id.rv_referralstats_referrals)
        // The main-thread scheduler is passed in so that work the presenter schedules on it can
        // touch views.
        presenter = ReferralStatsPresenter(
            ReferralStatsRepository(SqlBriteDatabase.database),
            AndroidSchedulers.mainThread()
        )
        val collapsingBar =
            BeltavioCompactCollapsingBar(findViewById<LinearLayout>(R.id.ll_referralstats_main))
        collapsingBar.setTitle(R.string.linkreferral_successfulreferrals)
        collapsingBar.setHeaderColor(R.color.BeltavioPrimary)
        collapsingBar.setPortrait(R.drawable.ic_refer_big_primarybg_24dp)
        val toolbar = collapsingBar.toolbar
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener {
            presenter.attemptToCloseView()
        }
        // The text is uppercased before its HTML is turned into styled text.
        findViewById<TextView>(R.id.tv_referralstats_subtitle).text =
            getString(R.string.linkreferral_successfulreferralssubtitle).uppercase().getHtmlCompat()
        // The renderer is attached last, once both views and the presenter exist, so anything
        // rendered right away finds them set.
        renderer = ReferralStatsRenderer(this, this)
        presenter.attachRenderer(renderer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from rendering into the destroyed activity through this
        // renderer.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        // The screen is logged on every resume, so returning to it logs it again.
        presenter.resume()
        MyApplication.instance.analyticsService.screenAnalytics.logScreen(
            GpsScreenAnalytics.GpsScreen.SUCCESSFUL_REFERRAL, this
        )
    }

    override fun showReferralSubtitle(text: String) {
        referralInfoView.text = text.getHtmlCompat()

    }

    override fun showReferrals(referrals: List<ReferralStats.View.Referral>) {
        // Each call replaces the adapter, and with it the whole list.
        recyclerView.adapter = ReferralAdapter(referrals)

    }
}
