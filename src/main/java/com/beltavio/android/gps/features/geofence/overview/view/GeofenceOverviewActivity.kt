/*
 * Shows one tracker's geofences as an active list and an inactive list on two tabs, with a
 * speed-dial button for creating or copying fences. onCreate wires the repository, store and
 * presenter by hand, then attaches a renderer that calls back into this activity through the
 * GeofenceOverview.View methods. List taps, dial buttons, back and toolbar navigation all go to
 * the presenter, which answers with calls such as updateGeofences, openGeofenceEditScreen or
 * closeView. The presenter is paused and resumed with the activity, detached on destroy, and told
 * whenever an edit screen started here returns.
 */
package com.beltavio.android.gps.features.geofence.overview.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.AddressCacheImpl
import com.beltavio.android.gps.common.ui.layouts.SpeedDialButtonView
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.createwififence.view.CreateWifiFenceBottomView
import com.beltavio.android.gps.features.geofence.edit.view.ui.activities.GeofenceEditActivity
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview
import com.beltavio.android.gps.features.geofence.overview.domain.GeofenceOverviewPresenter
import com.beltavio.android.gps.features.geofence.overview.repository.GeofenceOverviewRepository
import com.beltavio.android.gps.features.geofence.overview.repository.GeofenceStore
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity.DialAction.*
import com.beltavio.android.gps.features.geofence.overview.view.GeofenceOverviewActivity.Tab.*
import com.beltavio.android.gps.utils.app.MyApplication
import io.reactivex.android.schedulers.AndroidSchedulers

class GeofenceOverviewActivity : AppCompatActivity(), GeofenceOverview.View {
    companion object {
        const val EXTRA_TRACKERID = "extra_tracker_id"
        /**
         * Single request code shared by every create, edit and copy-free launch below, so
         * onActivityResult only has to match this one value.
         */
        const val REQUEST_EDIT_GEOFENCE = 1
        /**
         * Fragment tags let onCreate find bottom sheets that are still shown after the activity is
         * recreated, so their callbacks can be wired again.
         */
        private const val TAG_CHOOSE_WIFI = "choose_wifi"
        private const val TAG_COPY_GEOFENCE = "copy_geofence"
    }

    /**
     * Declaration order mirrors the TabLayout positions, 0 for ACTIVE and 1 for INACTIVE, which
     * onTabSelected and the select methods rely on.
     */
    enum class Tab { ACTIVE, INACTIVE }

    enum class DialAction {
        CREATE_WIFI,
        CREATE_GEO,
        COPY_FENCE,
    }

    /**
     * The order of this list is the order the dial buttons are built in; the disable methods
     * remove entries, and removing one already gone leaves the list unchanged but still rebuilds
     * the buttons.
     */
    var supportedDialActions: MutableList<DialAction> = mutableListOf(
        CREATE_GEO,
        CREATE_WIFI,
        COPY_FENCE,
    )

    private lateinit var toolbar: Toolbar
    private lateinit var addButton: SpeedDialButtonView
    private lateinit var activeRecyclerView: RecyclerView
    private lateinit var inactiveRecyclerView: RecyclerView
    private lateinit var presenter: GeofenceOverview.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geofenceoverview)
        toolbar = findViewById(R.id.tb_geofenceoverview)
        addButton = findViewById(R.id.sdbv_geofenceoverview_add)
        inactiveRecyclerView = findViewById(R.id.rv_geofenceoverview_inactive)
        activeRecyclerView = findViewById(R.id.rv_geofenceoverview_active)
        val tabLayout: TabLayout = findViewById(R.id.tab_geofenceoverview_main)

        // 0 is the default when the extra is missing, so the require below throws
        // IllegalArgumentException instead of letting the screen load data for tracker 0.
        val trackerId: Long = intent.getLongExtra(EXTRA_TRACKERID, 0)
        require(!(trackerId == 0L)) { "trackerId is required" }

        val sqlBriteDatabase = SqlBriteDatabase.database
        val databaseService = LocatorDatabaseService.getInstance()
        val syncModule = MyApplication.instance.sync
        // The sync module is passed only as the startSync function reference, so the repository
        // can trigger a sync without holding the whole module.
        val repo = GeofenceOverviewRepository(
            sqlBriteDatabase,
            databaseService,
            syncModule::startSync
        )
        val mainSchedulers = AndroidSchedulers.mainThread()
        val addressCache = AddressCacheImpl
        val geofenceStore = GeofenceStore(
            context = this,
            addressCache = addressCache,
            database = SqlBriteDatabase.database,
        )

        // The presenter must exist before the lines that follow, because bottom sheets, toolbar,
        // adapters and dial buttons all bind method references to it.
        presenter = GeofenceOverviewPresenter(trackerId, repo, mainSchedulers, geofenceStore)
        (supportFragmentManager.findFragmentByTag(TAG_CHOOSE_WIFI) as? CreateWifiFenceBottomView)?.chooseWifiAction = presenter::onWifiChosen
        (supportFragmentManager.findFragmentByTag(TAG_COPY_GEOFENCE) as? CopyGeofenceBottomView)?.geofenceClickAction = presenter::onCopyGeofence

        toolbar.setTitle(R.string.all_safezone)
        toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
        // Navigation does not finish the activity directly; the presenter decides and calls
        // closeView if closing is allowed.
        toolbar.setNavigationOnClickListener { presenter.onAttemptToClose() }

        // Each list gets its own adapter instance; updateGeofences later casts these back to
        // GeofenceAdapter to swap their items.
        listOf(activeRecyclerView, inactiveRecyclerView).forEach {
            it.adapter = GeofenceAdapter(presenter::onGeofenceClicked)
        }

        // Buttons are built from the full action list before the renderer is attached, so later
        // disable calls from the presenter rebuild from this starting set.
        recreateDialButtons()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to ACTIVE and 1 to INACTIVE; any other position throws, so
                // adding a tab to the layout requires a new case here.
                val selectedTag = when (val position = tab.position) {
                    0 -> ACTIVE
                    1 -> INACTIVE
                    else -> throw IllegalArgumentException("Unknown tab position: $position")
                }
                showTab(selectedTag)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Shows the active list at start, matching the first tab that TabLayout selects by
        // default.
        showTab(ACTIVE)
        // Attached last so that views, adapters and dial buttons are all ready before the
        // presenter starts rendering into them.
        presenter.attachRenderer(GeofenceOverviewRenderer(
            context = this,
            view = this,
        ))
    }

    /**
     * Exactly one list is visible at a time; the other is set to GONE rather than INVISIBLE so it
     * takes no space.
     */
    private fun showTab(tab: Tab) {
        val selections = when (tab) {
            ACTIVE -> (true to false)
            INACTIVE -> (false to true)
        }
        inactiveRecyclerView.visibility = if (selections.second) View.VISIBLE else View.GONE
        activeRecyclerView.visibility = if (selections.first) View.VISIBLE else View.GONE
    }

    private fun recreateDialButtons() {
        val style = SpeedDialButtonView.Style(
            animatedCloseVectorResource = R.drawable.ic_close_to_add_24dp,
            animatedOpenVectorResource = R.drawable.ic_add_to_close_24dp,
            imageTint = R.color.SystemWhite,
            backgroundColor = R.color.BeltavioAccent
        )
        val buttons = supportedDialActions.map {
            when (it) {
                COPY_FENCE -> SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_content_copy_black_24dp,
                    imageTint = R.color.BeltavioBlackOpaque54,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = presenter::onCopyGeofenceClicked,
                    tooltip = getString(R.string.geofenceoverview_copyvirtualfence),
                )
                CREATE_GEO -> SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_add_black54_24dp,
                    imageTint = R.color.BeltavioBlackOpaque54,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = presenter::onCreateNewGeofenceClicked,
                    tooltip = getString(R.string.geofenceoverview_createfence)
                )
                CREATE_WIFI -> SpeedDialButtonView.DialButton(
                    imageResource = R.drawable.ic_wifi_3_black54_24dp,
                    imageTint = R.color.BeltavioBlackOpaque54,
                    backgroundColor = R.color.SystemWhite,
                    clickAction = presenter::onCreateNewWifiFenceClicked,
                    tooltip = getString(R.string.geofenceoverview_createwififence)
                )
            }
        }
        // Buttons are passed in supportedDialActions order, so removing an action drops its button
        // without reordering the rest.
        addButton.setupDials(style, buttons)
        addButton.size = 0
    }

    override fun closeView() {
        finish()
    }

    /**
     * Back is routed to the presenter instead of the default finish; closing only happens when the
     * presenter calls closeView.
     */
    override fun onBackPressed() {
        presenter.onAttemptToClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from rendering into this destroyed activity.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    /**
     * Both lists are replaced wholesale on every call; there is no incremental merge here.
     */
    override fun updateGeofences(
        activeGeofences: List<GeofenceAdapter.Item.Geofence>,
        inactiveGeofences: List<GeofenceAdapter.Item.Geofence>
    ) {
        (activeRecyclerView.adapter as GeofenceAdapter).items = activeGeofences
        (inactiveRecyclerView.adapter as GeofenceAdapter).items = inactiveGeofences
    }

    /**
     * Create and edit launches all target the same screen; a create intent carries no "geofence"
     * id, which is what tells it apart from the edit launches.
     */
    override fun openGeofenceCreateScreen(trackerId: Long, constraint: GeofenceConstraint) {
        val intent = Intent(this, GeofenceEditActivity.GeofenceOverview::class.java)
        intent.putExtra("geofence_constraint", constraint)
        intent.putExtra("tracker_local_id", trackerId)
        startActivityForResult(intent, REQUEST_EDIT_GEOFENCE)
    }

    override fun openGeofenceCopyScreen(existingGeofences: List<GeofenceAdapter.Item>) {
        val chooseBottomView = CopyGeofenceBottomView.newInstance(existingGeofences)
        // The callback is set before show so the chosen geofence goes straight to the presenter;
        // onCreate resets it if the sheet survives recreation.
        chooseBottomView.geofenceClickAction = presenter::onCopyGeofence
        chooseBottomView.show(supportFragmentManager, TAG_COPY_GEOFENCE)
    }

    override fun openWifiFenceCreateScreen(
        trackerId: Long,
        constraint: GeofenceConstraint,
        ssids: List<String>
    ) {
        val intent = Intent(this, GeofenceEditActivity.GeofenceOverview::class.java)
        intent.putExtra("geofence_constraint", constraint)
        intent.putExtra("tracker_local_id", trackerId)
        intent.putExtra("wifi_fence", true)
        // Copied into an ArrayList because Intent.putExtra needs a Serializable, which the Kotlin
        // List type is not declared as.
        intent.putExtra("new_wifi_fence_ssid", ArrayList(ssids))
        startActivityForResult(intent, REQUEST_EDIT_GEOFENCE)
    }

    override fun openWifiFenceEditScreen(
        geofenceId: Long,
        trackerId: Long,
        constraint: GeofenceConstraint
    ) {
        val intent = Intent(this, GeofenceEditActivity.GeofenceOverview::class.java)
        intent.putExtra("geofence", geofenceId)
        intent.putExtra("geofence_constraint", constraint)
        intent.putExtra("tracker_local_id", trackerId)
        intent.putExtra("wifi_fence", true)
        startActivityForResult(intent, REQUEST_EDIT_GEOFENCE)
    }

    override fun openChooseWifiScreen(trackerId: Long) {
        val chooseBottomView = CreateWifiFenceBottomView.newInstance(trackerId)
        chooseBottomView.chooseWifiAction = presenter::onWifiChosen
        chooseBottomView.show(supportFragmentManager, TAG_CHOOSE_WIFI)
    }

    override fun openGeofenceEditScreen(
        geofenceId: Long,
        trackerId: Long,
        constraint: GeofenceConstraint
    ) {
        val i = Intent(this, GeofenceEditActivity.GeofenceOverview::class.java)
        i.putExtra("geofence", geofenceId)
        i.putExtra("geofence_constraint", constraint)
        i.putExtra("tracker_local_id", trackerId)
        startActivityForResult(i, REQUEST_EDIT_GEOFENCE)
    }

    /**
     * Replaces the resource title set in onCreate with the name the presenter supplies.
     */
    override fun updateTitle(petName: String) {
        toolbar.title = petName
    }

    /**
     * Drops the wifi action and rebuilds every dial button from the remaining list.
     */
    override fun disableWifiFenceCreation() {
        supportedDialActions.remove(CREATE_WIFI)
        recreateDialButtons()
    }

    override fun disableGeoFenceCreation() {
        supportedDialActions.remove(CREATE_GEO)
        recreateDialButtons()
    }

    /**
     * A null title shows the dialog without one; the OK button has no listener and only dismisses
     * it.
     */
    override fun showDialog(message: String, title: String?) {
        val dialogBuilder = AlertDialog.Builder(this)
        if (title != null) {
            dialogBuilder.setTitle(title)
        }
        dialogBuilder
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Selecting the tab fires onTabSelected, but if it is already selected that callback does not
     * run, so showTab is also called directly; a missing tab just skips the selection.
     */
    override fun selectInactiveTab() {
        findViewById<TabLayout>(R.id.tab_geofenceoverview_main).getTabAt(1)?.select()
        showTab(INACTIVE)
    }

    override fun selectActiveTab() {
        findViewById<TabLayout>(R.id.tab_geofenceoverview_main).getTabAt(0)?.select()
        showTab(ACTIVE)
    }

    /**
     * resultCode and data are ignored, so the presenter is notified on any return from the edit
     * screen, saved or cancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_EDIT_GEOFENCE -> presenter.onCloseGeofenceEditScreen()
        }
    }
}
