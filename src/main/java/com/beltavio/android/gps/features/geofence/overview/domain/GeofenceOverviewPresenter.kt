/*
 * Presents one tracker's geofence overview and passes the user's actions to renderer screens.
 * attachRenderer loads the tracker's GeofenceConstraint, which the create, copy and edit handlers
 * read for the fence limit and the allowed types. Because of this, those handlers need a
 * successful attachRenderer first. resume subscribes to the store's fences, filtered to this
 * tracker, and pushes each new list to the renderer. pause stops the store and drops that
 * subscription.
 */
package com.beltavio.android.gps.features.geofence.overview.domain

import com.beltavio.android.commons.data.common.GeofenceType
import com.beltavio.android.commons.data.common.GeofenceType.GEO
import com.beltavio.android.commons.data.common.GeofenceType.WIFI
import com.beltavio.android.commons.data.models.tracker.GeofenceShape
import com.beltavio.android.commons.data.utils.GeofenceConstraint
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Fence
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Presenter
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Renderer
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Repository
import com.beltavio.android.gps.features.geofence.overview.GeofenceOverview.Store
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class GeofenceOverviewPresenter(
    private val trackerId: Long,
    private val repository: Repository,
    private val uiScheduler: Scheduler,
    private val store: Store
) : Presenter {

    private val viewDisposables = CompositeDisposable()
    /**
     * Assigned only when the repository returns a constraint in attachRenderer; reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var constraint: GeofenceConstraint
    private var renderer: Renderer? = null

    override fun attachRenderer(renderer: Renderer) {
        this.renderer = renderer
        repository.getGeofenceConstraint(trackerId)?.let {
            constraint = it
        } ?: run {
            renderer.closeView()
            return
        }

        repository.getPetName(trackerId)?.let { petName ->
            renderer.updateTitle(petName)
        }

        // With no fences yet, the create screen opens straight away, but the button setup below
        // still runs.
        if (repository.getNumberOfGeofences(trackerId) == 0) {
            renderer.openGeofenceCreateScreen(trackerId, constraint)
        }

        // A null entry for a type means the tracker has no rules for it, so creating that kind of
        // fence is turned off.
        if (constraint.getConstraint(WIFI) == null) {
            renderer.disableWifiFenceCreation()
        }

        if (constraint.getConstraint(GEO) == null) {
            renderer.disableGeoFenceCreation()
        }
    }

    override fun detachRenderer() {
        renderer = null
    }

    override fun onAttemptToClose() {
        renderer?.closeView()
    }

    override fun onCloseGeofenceEditScreen() {
        // Reads the store's current fences once; the overview closes when none belong to this
        // tracker, such as when the last one was deleted.
        if (filterByTrackerId(store.getFences(), trackerId).isEmpty()) {
            renderer?.closeView()
        }
    }

    override fun onCopyGeofence(geofenceId: Long) {
        repository.copyGeofence(trackerId, geofenceId)
        repository.sync()

        // The tab follows the active flag of the fence looked up by the passed-in id; nothing is
        // selected when the store lacks it.
        store.getFence(geofenceId)?.let {
            if (it.isActive) {
                renderer?.selectActiveTab()
            } else {
                renderer?.selectInactiveTab()
            }
        }
    }

    override fun onCopyGeofenceClicked() {
        // Holds every fence in the store, for any tracker; with none there is nothing to copy and
        // no screen opens.
        val inactiveFences = store.getFences()

        if (inactiveFences.isEmpty()) {
            return
        }

        // Keep only fences whose type and shape are supported by this tracker
        val validGeofences = constraint.supportedTypeConstraints
            .map { filterByShapes(filterByType(inactiveFences, it.type), it.supportedShapes) }
            .flatten()

        // Only GEO fences count toward maxFences here: with maxFences 5 and 5 geo fences the
        // dialog shows, whatever the number of wifi fences.
        val currentNumberOfGeofences = filterByType(store.getFencesByTracker(trackerId), GEO).size

        if (currentNumberOfGeofences < constraint.maxFences) {
            val trackerInfos = repository.getTrackerInfos()
            // Groups the candidates by their own tracker; a group is dropped when getTrackerInfos
            // has no entry for that tracker.
            val mapped = validGeofences
                .groupBy { it.trackerId }
                .mapNotNull { (trackerId, fences) ->
                    val info = trackerInfos[trackerId]
                    info?.let {
                        info to fences
                    }
                }

            renderer?.openGeofenceCopyScreen(mapped)
        } else {
            renderer?.showMaxGeofenceDialog(constraint.maxFences)
        }
    }

    override fun onCreateNewGeofenceClicked() {
        val currentNumberOfGeofences = filterByType(store.getFencesByTracker(trackerId), GEO).size

        if (currentNumberOfGeofences < constraint.maxFences) {
            renderer?.openGeofenceCreateScreen(trackerId, constraint)
        } else {
            renderer?.showMaxGeofenceDialog(constraint.maxFences)
        }
    }

    override fun onCreateNewWifiFenceClicked() {
        // Counts every fence of this tracker, geo and wifi: with maxFences 5, 3 geo and 2 wifi
        // block a new wifi fence while a new geo fence is still allowed.
        val currentNumberOfGeofences = store.getFencesByTracker(trackerId).size
        if (currentNumberOfGeofences < constraint.maxFences) {
            renderer?.openChooseWifiScreen(trackerId)
        } else {
            renderer?.showMaxGeofenceDialog(constraint.maxFences)
        }
    }

    override fun onGeofenceClicked(geofenceId: Long) {
        store.getFence(geofenceId)?.let {
            when (it.type) {
                // Geo is matched by equality and Wifi by type check, so Wifi carries its own data.
                Fence.Type.Geo -> renderer?.openGeofenceEditScreen(it.id, it.trackerId, constraint)
                is Fence.Type.Wifi -> renderer?.openWifiFenceEditScreen(it.id, it.trackerId, constraint)
            }
        }
    }

    override fun onWifiChosen(ssid: String) {
        renderer?.openWifiFenceCreateScreen(trackerId, constraint, listOf(ssid))
    }

    override fun pause() {
        store.pause()
        // clear disposes the subscription but keeps the container usable, so the next resume can
        // add to it again.
        viewDisposables.clear()
    }

    override fun resume() {
        store.resume()

        // Equal successive lists are skipped. Work is subscribed on the io scheduler and results
        // are delivered on uiScheduler. An error is only logged and ends updates until the next
        // resume.
        viewDisposables += filterByTrackerId(store.observeFences(), trackerId)
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = {
                    SLog.e("Error observing geofences")
                },
                onNext = {
                    renderer?.updateGeofences(it)
                }
            )
    }

    private fun filterByTrackerId(geofences: Observable<List<Fence>>, trackerId: Long) = geofences
        .map { geofenceList -> filterByTrackerId(geofenceList, trackerId) }

    private fun filterByTrackerId(geofences: List<Fence>, trackerId: Long) = geofences.filter { it.trackerId == trackerId }

    private fun filterByType(geofences: List<Fence>, type: GeofenceType) = geofences.filter { it.type.type == type }

    /**
     * Keeps a fence when its shape's databaseShape appears in the supported list.
     */
    private fun filterByShapes(geofenceList: List<Fence>, filterShapes: List<GeofenceShape>) = geofenceList
        .filter { filterShapes.contains(it.shape.databaseShape) }
}
