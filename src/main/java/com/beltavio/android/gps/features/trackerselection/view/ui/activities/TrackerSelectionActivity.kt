/*
 * Hosts the tracker-assignment screen for one pet and connects the view, the renderer and the
 * presenter. onCreate builds the header and a two-column grid, reads the required pet id, builds
 * the repository and a presenter configured from remote config, and then attaches the renderer.
 * From then on the presenter drives the renderer, which calls back into this activity to show the
 * list, close the screen or start activation. Back presses and list clicks go to the presenter,
 * and the renderer is detached in onDestroy.
 */
package com.beltavio.android.gps.features.trackerselection.view.ui.activities

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.trackerselection.TrackerSelection
import com.beltavio.android.gps.features.trackerselection.domain.TrackerSelectionPresenter
import com.beltavio.android.gps.features.trackerselection.repository.TrackerSelectionRepository
import com.beltavio.android.gps.features.trackerselection.view.renderer.TrackerSelectionRenderer
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class TrackerSelectionActivity : AppCompatActivity(), TrackerSelection.View {

    companion object {
        /**
         * Intent extra key for the pet id, which callers must supply as a Long.
         */
        const val EXTRA_PETID = "pet_id"
    }

    private lateinit var presenter: TrackerSelection.Presenter
    private lateinit var renderer: TrackerSelection.Renderer

    private lateinit var beltavioBar: BeltavioCompactCollapsingBar
    private lateinit var trackerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_trackerselection)

        BeltavioCompactCollapsingBar(findViewById<View>(R.id.coord_trackerselection_main))
            .apply {
                setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
                setHeaderColor(R.color.BeltavioPrimary)
                disableScroll()
                setTitle(R.string.trackerlink_assigntracker)

                // presenter is still uninitialised at this point, which is fine because the
                // listener only runs on a click after onCreate has finished.
                toolbar.setNavigationOnClickListener { presenter.attemptToCloseView() }
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
                beltavioBar = this
            }

        trackerView = findViewById<RecyclerView>(R.id.rv_trackerselection_trackers).apply {
            // Two columns, so the trackers and the new-tracker entry fill the grid in pairs.
            layoutManager = GridLayoutManager(context, 2)
        }

        // A missing extra reads as 0, so the 0 check below treats an absent pet id the same as an
        // explicit 0 and rejects both.
        val petId = intent.getLongExtra(EXTRA_PETID, 0)
        if (petId == 0L){
            throw IllegalArgumentException("Activity requires pet id")
        }

        val database = SqlBriteDatabase
        val trackerDbService = LocatorDatabaseService.getInstance().tracker
        // The sync starter is passed as a function reference, so the repository can start a sync
        // without holding the application object.
        val repository = TrackerSelectionRepository(
            database,
            trackerDbService,
            MyApplication.instance.sync::startSync
        )

        // The remote-config flag is read once here; a change later in the activity's life does not
        // reach the presenter already built with it.
        val isMobilePayEnabled = MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value
        val config = TrackerSelection.Presenter.Config(isMobilePayEnabled)
        presenter = TrackerSelectionPresenter(repository, petId, config)
        renderer = TrackerSelectionRenderer(this, this)

        // This comes last because attaching may lead to showTrackers, which needs trackerView to
        // be initialised already.
        presenter.attachRenderer(renderer)
    }

    /**
     * Back goes through the presenter instead of finishing directly, so closing follows the same
     * path as the toolbar's up arrow.
     */
    override fun onBackPressed() = presenter.attemptToCloseView()

    override fun onDestroy() {
        super.onDestroy()

        // Detaching stops the presenter from calling back into a destroyed activity.
        presenter.detachRenderer()
    }

    // region View implementation
    override fun closeView() = finish()

    override fun openActivationFlow(petId: Long, isMobilePayEnabled: Boolean) {
        // These extras, with their own string keys, are what the activation screen receives: the
        // pet id and the mobile-pay flag.
        startActivity(TrackerActivationReactActivity::class.java) {
            putExtra("extra_petid", petId)
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        }
    }

    override fun showTrackers(trackers: List<SelectionAdapter.Selection>) {
        // Each call replaces the adapter with a new one. Picking an existing item passes its Long
        // key to assignTracker, and picking the new entry calls activateTracker.
        trackerView.adapter = SelectionAdapter<Long>(
            trackers,
            { presenter.assignTracker(it) },
            { presenter.activateTracker() }
        )
    }
    // endregion
}
