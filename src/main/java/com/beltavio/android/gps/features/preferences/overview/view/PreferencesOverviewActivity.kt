/*
 * Shows the app's and vendors' preference files in a sectioned list and forwards user actions to a
 * presenter, acting as the view in a view–presenter pair. onCreate builds the presenter from a
 * repository, the IO scheduler and the main-thread scheduler. It then wires the toolbar, adapter
 * and spacing decorations, and attaches itself last. Closing and item clicks go through the
 * presenter, which answers by calling closeView, openPreferenceDetails or showPreferenceFiles.
 */
package com.beltavio.android.gps.features.preferences.overview.view

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.preferences.detail.view.PreferenceDetailsActivity
import com.beltavio.android.gps.features.preferences.overview.PreferencesOverview
import com.beltavio.android.gps.features.preferences.overview.domain.PreferencesOverviewPresenter
import com.beltavio.android.gps.features.preferences.overview.repository.PreferencesOverviewRepository
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.util.decorations.BottomOffsetDecoration
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import com.beltavio.android.ui.util.decorations.TopOffsetItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PreferencesOverviewActivity : AppCompatActivity(), PreferencesOverview.View {

    private lateinit var preferenceRecycler: RecyclerView

    private lateinit var presenter: PreferencesOverview.Presenter

    override fun closeView() {
        finish()
    }

    /**
     * super is not called, so back press only closes the screen if the presenter in turn calls
     * closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferenceoverview)
        preferenceRecycler = findViewById(R.id.rv_preferenceoverview_preferences)
        presenter = PreferencesOverviewPresenter(PreferencesOverviewRepository(this), Schedulers.io(), AndroidSchedulers.mainThread())

        val toolbar = findViewById<Toolbar>(R.id.tb_preferenceoverview)
        toolbar.title = "Preferences"
        toolbar.setNavigationOnClickListener { presenter.attemptToCloseView() }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

        // The method reference sends each clicked file straight to the presenter instead of
        // handling it here.
        preferenceRecycler.adapter = PreferenceFilesAdapter(presenter::onPreferenceFileClicked)

        (8f).convertDpToPx().toInt().let { preferenceRecycler.addItemDecoration(InBetweenSpacingItemDecoration(it)) }
        (16f).convertDpToPx().toInt().let { preferenceRecycler.addItemDecoration(TopOffsetItemDecoration(it)) }
        (16f).convertDpToPx().toInt().let { preferenceRecycler.addItemDecoration(BottomOffsetDecoration(it)) }

        // Attaching comes after the adapter is set, because showPreferenceFiles casts the
        // recycler's adapter and would fail if it were still null.
        presenter.attachView(this)
    }

    override fun openPreferenceDetails(preferenceName: String) {
        // The chosen file's name travels under the extra key "preference_name".
        startActivity(PreferenceDetailsActivity::class.java) { putExtra("preference_name", preferenceName) }
    }

    override fun showPreferenceFiles(preferenceFiles: PreferencesOverview.PreferenceFiles) {
        // Each section becomes its title followed by its files, then the sections are joined in
        // order; for example, two app files and no vendor files give Title, Preference,
        // Preference, Title, so an empty section still shows its heading.
        listOf(
                preferenceFiles.beltavioPreferences to "App Preferences",
                preferenceFiles.vendorPreferences to "Vendor Preferences"
        )
                .map { (files, sectionTitle) ->
                    listOf(PreferenceFilesAdapter.Item.Title(sectionTitle)) +
                            files.map { file -> PreferenceFilesAdapter.Item.Preference(file.name, file.keyCount) }
                }
                .flatten()
                .let {
                    (preferenceRecycler.adapter as PreferenceFilesAdapter).items = it
                }
    }
}
