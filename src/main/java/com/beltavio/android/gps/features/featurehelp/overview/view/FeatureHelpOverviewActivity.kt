/*
 * Shows a two-column grid of help topics for one tracker under a collapsing header. onCreate reads
 * the required tracker id from the intent, builds the repository and presenter, wires up the list
 * and the toolbar, and only then attaches a renderer through which the presenter drives this
 * activity's View methods. onDestroy detaches that renderer again. The system back key and the
 * toolbar arrow both go through the presenter, so the screen closes only when the presenter calls
 * closeView.
 */
package com.beltavio.android.gps.features.featurehelp.overview.view

import android.os.Bundle
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.FeatureHelpAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType
import com.beltavio.android.gps.features.featurehelp.detail.view.FeatureHelpDetailActivity
import com.beltavio.android.gps.features.featurehelp.overview.FeatureHelpOverview
import com.beltavio.android.gps.features.featurehelp.overview.domain.FeatureHelpOverviewPresenter
import com.beltavio.android.gps.features.featurehelp.overview.repository.FeatureHelpOverviewRepository
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

import io.reactivex.android.schedulers.AndroidSchedulers

internal class FeatureHelpOverviewActivity : AppCompatActivity(), FeatureHelpOverview.View {

    private lateinit var presenter: FeatureHelpOverview.Presenter

    private lateinit var featureListView: RecyclerView
    private lateinit var collapsingBar : BeltavioCompactCollapsingBar

    /**
     * Fetched when the field is initialised, before onCreate runs, so analytics.showOverview can
     * be called first thing.
     */
    private val analytics : FeatureHelpAnalytics = BeltavioAnalytics.getInstance().getFeatureHelpAnalytics()

    override fun closeView() = finish()

    /**
     * Does not finish directly; finishing waits for the presenter to call closeView.
     */
    override fun onBackPressed() = presenter.attemptToCloseView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics.showOverview()

        setContentView(R.layout.activity_featurehelpoverview)

        val featureHelpOverviewRepository =
            FeatureHelpOverviewRepository(
                database = SqlBriteDatabase.database,
                databaseService = LocatorDatabaseService.getInstance())

        // getLongExtra returns 0L when the extra is absent, so a missing intent, a missing extra
        // and an explicit 0 all end in the exception; for example, launching without
        // EXTRA_TRACKERID gives 0L, takeIf yields null and onCreate throws.
        val trackerId = intent?.getLongExtra(EXTRA_TRACKERID, 0L)
            ?.takeIf { it != 0L} ?: throw IllegalArgumentException("Required value was null.")

        // Work the presenter sends to the UI is delivered on the Android main thread.
        presenter = FeatureHelpOverviewPresenter(
            repository = featureHelpOverviewRepository,
            trackerId = trackerId,
            uiScheduler = AndroidSchedulers.mainThread())

        featureListView = findViewById<RecyclerView>(R.id.rv_featurehelpoverview_features).apply {
            layoutManager = GridLayoutManager(this@FeatureHelpOverviewActivity, 2)
            // The adapter starts with an empty list; taps on a card pass its FeatureHelpType to
            // the presenter.
            adapter = FeatureHelpAdapter(presenter::onFeatureClicked)
        }

        val coordinatorView = findViewById<View>(R.id.coord_featurehelpoverview)
        collapsingBar = BeltavioCompactCollapsingBar(coordinatorView)
            .apply {
                setTitle(R.string.featurehelp_title)
                setHeaderColor(R.color.BeltavioPrimary)
                disableScroll()
                toolbar.apply {
                    setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
                    // Takes the same path as the system back key.
                    setNavigationOnClickListener { presenter.attemptToCloseView() }
                }

            }

        // Attached last because the presenter's callbacks use the lateinit featureListView and
        // collapsingBar, which would throw if read before they are assigned.
        presenter.attachRenderer(FeatureHelpOverviewRenderer(view = this, context = this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the renderer that holds this activity, so the presenter no longer points at a
        // destroyed screen.
        presenter.detachRenderer()
    }

    override fun openFeatureDetailActivity(type: FeatureHelpType) {
        analytics.clickFeature(type)

        startActivity(FeatureHelpDetailActivity::class.java) {
            putExtra("extra_feature", type)
        }
    }

    override fun showFeatures(features: List<FeatureHelpAdapter.Feature>) {
        (featureListView.adapter as FeatureHelpAdapter).features = features
    }

    override fun updateHeader(@DrawableRes trackerImageRes: Int) {
        // Draws the tracker image in the header with a border built from the two colour resources.
        collapsingBar.setPortraitPng(trackerImageRes, BeltavioCompactCollapsingBar.BorderOption(R.color.BeltavioPrimary, R.color.BeltavioDefault))
    }

    companion object {

        /**
         * Callers must put a non-zero Long under this key, or onCreate throws.
         */
        const val EXTRA_TRACKERID = "extra_trackerid"
    }
}
