/*
 * Shows the pet-to-tracker link list and a list of nearby trackers, and opens the screens, dialogs
 * and bottom sheets that act on them. Taps from the adapters, the toolbar and the dialogs go to
 * the derenderer, which wraps the presenter. The presenter receives the renderer, which is built
 * with this activity, so the show methods below are what it can call back into. The presenter,
 * derenderer, renderer and views are all assigned in onCreate, and the lifecycle callbacks pass
 * pause, resume and detach on through the derenderer.
 */
package com.beltavio.android.gps.features.trackerlink.view.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.bottommenu.BottomOptions
import com.beltavio.android.gps.common.data.bottommenu.BottomOptionsAdapter
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.petcreation.GpsPetCreationActivity
import com.beltavio.android.gps.features.petcreation.GpsPetCreationOnlyActivity
import com.beltavio.android.gps.features.petdetails.GpsPetDetailsOnlyActivity
import com.beltavio.android.gps.features.preactivation.flow.view.PreActivationActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.tracker.view.ui.SingleTrackerActivity
import com.beltavio.android.gps.features.trackerlink.TrackerLink
import com.beltavio.android.gps.features.trackerlink.domain.TrackerLinkAnalytics
import com.beltavio.android.gps.features.trackerlink.domain.TrackerLinkPresenter
import com.beltavio.android.gps.features.trackerlink.repository.TrackerLinkRepository
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.gps.features.trackerlink.view.derenderer.TrackerLinkDerenderer
import com.beltavio.android.gps.features.trackerlink.view.renderer.TrackerLinkRenderer
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.NearbyTrackerAdapater
import com.beltavio.android.gps.features.trackerlink.view.ui.adapter.TrackerLinkAdapter
import com.beltavio.android.gps.features.trackerselection.view.ui.activities.TrackerSelectionActivity
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import io.reactivex.android.schedulers.AndroidSchedulers

class TrackerLinkActivity : AppCompatActivity(), TrackerLink.View {

    /**
     * These three are lateinit and set only in onCreate, so touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: TrackerLink.Presenter
    private lateinit var derenderer: TrackerLink.Derenderer
    private lateinit var renderer: TrackerLink.Renderer

    private lateinit var trackerLinkView: RecyclerView
    private lateinit var nearbyTrackerView: RecyclerView
    private lateinit var nearbyTrackerTitleView: TextView
    private lateinit var toolbar: Toolbar

    /**
     * Assigned at the end of onCreate from a fresh GpsDemoModeAnalytics, separate from the
     * instance handed to the presenter.
     */
    private lateinit var demoAnalytics: GpsDemoModeAnalytics.Interaction

    /**
     * Built when the activity is constructed, so it is usable even before onCreate.
     */
    private val analytics = TrackerLinkAnalytics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trackerlink)

        val toolbar = findViewById<Toolbar>(R.id.tb_trackerlink)
        // The listener reads derenderer when tapped rather than now, so it works even though
        // derenderer is only assigned further down.
        toolbar.setNavigationOnClickListener { derenderer.attemptToCloseView() }
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // The local val shadows the field until this assignment stores it.
        this.toolbar = toolbar

        this.renderer = TrackerLinkRenderer(this, this)

        // The remote-config flag is read once here through value, so a later config change does
        // not reach this presenter instance.
        this.presenter = TrackerLinkPresenter(
            TrackerLinkRepository(
                SqlBriteDatabase.database,
                LocatorDatabaseService.getInstance(),
                MyApplication.instance.sync::startSync,
                LocatorSharedPrefHelper.getInstance()::isDebugMode,
                BeltavioRetrofit.getInstance(),
                MyApplication.instance.bleModule
            ),
            AndroidSchedulers.mainThread(),
            TrackerLink.Presenter.Config(
                MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value
            ),
            BeltavioAnalytics.getInstance().activationReminderAnalytics.trackerLink,
            MyApplication.instance.bleModule.scanModule,
            GpsDemoModeAnalytics(
                MyApplication.instance.googleTrackerModule.tracker
            ).interaction
        )
        // Every user action from the views is routed through this object rather than calling the
        // presenter directly.
        this.derenderer = TrackerLinkDerenderer(this.presenter)

        this.trackerLinkView = findViewById(R.id.rv_trackerlink_links)
        // The adapter passes tracker before pet, while the derenderer takes pet before tracker, so
        // each lambda swaps the order. Link clicks always carry both rows; pet and tracker clicks
        // may carry a null for the other side.
        trackerLinkView.adapter =
            TrackerLinkAdapter(this,
                { tracker: TrackerLinkAdapter.LinkRow.Tracker, pet: TrackerLinkAdapter.LinkRow.Pet, ownership: PetTrackerLink.Ownership -> derenderer.onLinkClicked(pet, tracker, ownership) },
                { tracker: TrackerLinkAdapter.LinkRow.Tracker?, pet: TrackerLinkAdapter.LinkRow.Pet?, ownership: PetTrackerLink.Ownership -> derenderer.onPetClicked(pet, tracker, ownership) },
                { tracker: TrackerLinkAdapter.LinkRow.Tracker?, pet: TrackerLinkAdapter.LinkRow.Pet?, ownership: PetTrackerLink.Ownership -> derenderer.onTrackerClicked(pet, tracker, ownership) })

        this.nearbyTrackerView = findViewById(R.id.rv_trackerlink_nearbytrackers)
        // The method reference binds to the derenderer that already exists at this point.
        nearbyTrackerView.adapter = NearbyTrackerAdapater(derenderer::onNearbyTrackerClicked)

        this.nearbyTrackerTitleView = findViewById(R.id.tv_trackerlink_nearbytracker)

        demoAnalytics =
            GpsDemoModeAnalytics(MyApplication.instance.googleTrackerModule.tracker).interaction

        // Attached last so that anything the presenter renders right away finds the adapters in
        // place; earlier, the casts in showLinkRows and showNearbyTrackers would hit uninitialized
        // views.
        this.presenter.attachRenderer(this.renderer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after the framework teardown so that no further rendering targets this
        // destroyed activity.
        derenderer.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        derenderer.pause()
    }

    override fun onResume() {
        super.onResume()
        derenderer.resume()
    }

    /**
     * super is not called, so back never finishes the activity by itself; it closes only if the
     * presenter later calls closeView.
     */
    override fun onBackPressed() {
        derenderer.attemptToCloseView()
    }


    override fun closeView() = finish()

    /**
     * When trackerRemoteId is null the extra is left out entirely, so the receiver sees no
     * tracker-id key rather than a null value.
     */
    override fun showActivateTrackerActivity(
        isMobilePayEnabled: Boolean,
        trackerRemoteId: String?
    ) {
        startActivity(TrackerActivationReactActivity::class.java) {
            trackerRemoteId?.let {
                putExtra("extra_trackerid", it)
            }
            //pass mobilePayEnabled flag
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        }
    }

    override fun showAssignTrackerActivity(petId: Long) {
        startActivity(TrackerSelectionActivity::class.java) {
            putExtra("pet_id", petId)
        }
    }

    override fun showCreatePetActivity() {
        startActivity(GpsPetCreationOnlyActivity::class.java)
    }

    /**
     * OK forwards the pet id for deletion; cancel does nothing but dismiss.
     */
    override fun showDeletePetDialog(
        title: String,
        message: String,
        petId: Long
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                derenderer.deletePetClicked(petId)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * Unlike the other dialogs, the positive button calls the presenter directly instead of going
     * through the derenderer.
     */
    override fun showDialog(
        title: String,
        message: String,
        okText: String,
        cancelText: String
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText) { _, _ -> presenter.onSignUpClicked() }
            .setNegativeButton(cancelText, null)
            .show()
    }


    /**
     * Replaces the whole row list; the cast assumes the adapter set in onCreate is still in place.
     */
    override fun showLinkRows(linkRows: List<TrackerLinkAdapter.LinkRow>) {
        (trackerLinkView.adapter as TrackerLinkAdapter).linkRows = linkRows
    }

    override fun showMessage(message: String) {
        Snackbar.make(trackerLinkView, message, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * An empty list hides the heading, for example zero trackers gives GONE. The list is still
     * assigned, so rows from a previous scan are cleared.
     */
    override fun showNearbyTrackers(trackers: List<NearbyTrackerAdapater.Tracker>) {
        nearbyTrackerTitleView.visibility =
            if (trackers.isEmpty()) View.GONE else View.VISIBLE
        (nearbyTrackerView.adapter as NearbyTrackerAdapater).trackerList = trackers
    }

    /**
     * The flag is stored inverted: isEditable true gives key_read_only false.
     */
    override fun showPetDetailsScreen(
        petId: Long,
        isEditable: Boolean
    ) {
        startActivity(GpsPetDetailsOnlyActivity::class.java) {
            putExtra("key_pet_id", petId)
            putExtra("key_read_only", !isEditable)
        }
    }

    /**
     * The analytics call runs once for each option while the sheet is being built, before anything
     * is tapped. In each branch the outer braces are the branch body and the inner braces are the
     * lambda, so each option carries a () -> Unit that runs only on tap. Because when is used as a
     * value, a new PetOption subtype needs its own branch here.
     */
    override fun showPetOptions(options: List<Pair<TrackerLink.Presenter.PetOption, TrackerLink.Renderer.Option>>) {
        val optionList = options.map { (d, r) ->
            analytics.petOptionClicked(d)
            BottomOptionsAdapter.Option(
                r.text,
                when (d) {
                    is TrackerLink.Presenter.PetOption.UnlinkPet ->
                        { { derenderer.onUnlinkClicked(d.petId, d.trackerId, d.ownership) } }
                    is TrackerLink.Presenter.PetOption.DeletePet ->
                        { { derenderer.onDeletePetClicked(d.petId) } }
                    is TrackerLink.Presenter.PetOption.ShowDetails ->
                        { { derenderer.onPetDetailsClicked(d.petId, d.isEditable) } }
                    is TrackerLink.Presenter.PetOption.ReplacePet ->
                        { { derenderer.onReplacePetClicked(d.trackerId) } }
                    is TrackerLink.Presenter.PetOption.EndShare ->
                        { { derenderer.onEndSharedTrackerClicked(d.trackerId) } }
                },
                r.icon,
                r.tint
            )
        }
        // Each Option pairs the renderer's text, icon and tint with the action chosen above.
        BottomOptions.showBottomOptions(this, optionList)
    }

    override fun showPetSelectionActivity(trackerId: Long) {
        startActivity(GpsPetCreationActivity::class.java) {
            putExtra("tracker_local_id_key", trackerId)
        }
    }

    override fun showPreActivateTrackerActivity() {
        startActivity(PreActivationActivity::class.java) {
            // The cast selects the Parcelable overload of putExtra for the enum-like source value.
            putExtra("source", PreActivationActivity.Source.TRACKER_LINK as Parcelable)
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the same affinity before sign-up
     * opens, so back from sign-up does not return here.
     */
    override fun showSignUpScreen() {
        val intent = Intent(this, GpsAppStartActivity::class.java)
        intent.putExtra("mode", AppStartActivity.Mode.SignUp)

        finishAffinity()
        startActivity(intent)
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showTrackerDetailsScreen(trackerId: Long) {
        startActivity(SingleTrackerActivity::class.java) {
            putExtra("tracker_id", trackerId)
        }
    }

    /**
     * Built the same way as showPetOptions: analytics fires per option while mapping, and each
     * branch wraps a tap action. Unlink passes petId, trackerId and ownership, and ReplaceTracker
     * is keyed by pet id, not tracker id.
     */
    override fun showTrackerOptions(options: List<Pair<TrackerLink.Presenter.TrackerOption, TrackerLink.Renderer.Option>>) {
        val optionList = options.map { (d, r) ->
            analytics.trackerOptionClicked(d)
            BottomOptionsAdapter.Option(
                r.text,
                when (d) {
                    is TrackerLink.Presenter.TrackerOption.UnlinkTracker ->
                        { { derenderer.onUnlinkClicked(d.petId, d.trackerId, d.ownership) } }
                    is TrackerLink.Presenter.TrackerOption.ShowDetails ->
                        { { derenderer.onTrackerDetailsClicked(d.trackerId) } }
                    is TrackerLink.Presenter.TrackerOption.ReplaceTracker ->
                        { { derenderer.onReplaceTrackerClicked(d.petId) } }
                    is TrackerLink.Presenter.TrackerOption.EndShare ->
                        { { derenderer.onEndSharedTrackerClicked(d.trackerId) } }
                    is TrackerLink.Presenter.TrackerOption.EndDemo ->
                        { { derenderer.onEndDemoClicked(d.trackerId) } }
                },
                r.icon,
                r.tint
            )
        }
        BottomOptions.showBottomOptions(this, optionList)
    }

    /**
     * The positive button unlinks this exact pet and tracker pair, captured when the dialog was
     * built.
     */
    override fun showUnlinkDialog(
        title: String,
        message: String,
        petId: Long,
        trackerId: Long
    ) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                derenderer.unlinkPetFromTracker(petId, trackerId)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * A null negative listener simply dismisses; only OK ends the demo for this tracker.
     */
    override fun showEndDemoDialog(message: String, trackerId: Long) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> derenderer.endDemo(trackerId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Same pattern as the end-demo dialog, but OK ends the share for the given tracker.
     */
    override fun showEndShareDialog(message: String, trackerId: Long) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> derenderer.endShare(trackerId) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
