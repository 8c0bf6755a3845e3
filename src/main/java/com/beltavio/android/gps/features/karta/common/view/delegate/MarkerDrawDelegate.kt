/*
 * Keeps one Google Maps marker for each tracker id and moves it according to a stream of marker
 * movement requests. Callers set a tracker's style with updateMarkerStyle and push movements with
 * moveMarker. While resumed, movements first pass a filter that drops redundant live animations.
 * Then, on the UI scheduler, they create the marker if a style is known, reposition or animate it,
 * and redraw the live trace through LiveTraceDelegate. Every position the marker takes is stored
 * by tracker id and published to observeMarkerMovement subscribers, and removeTrackerMarker clears
 * all five per-tracker maps for an id.
 */
package com.beltavio.android.gps.features.karta.common.view.delegate

import android.animation.Animator
import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement.AnimateLiveMarker
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement.MoveMarker
import com.beltavio.android.gps.features.karta.karta.view.animation.LatLngInterpolator
import com.beltavio.android.gps.features.karta.karta.view.animation.MarkerAnimation
import com.beltavio.android.gps.features.karta.karta.view.animation.animateMarker
import com.beltavio.android.gps.features.karta.karta.view.delegates.LiveTraceDelegate
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import obfuscated.logError

/**
 * isTrackerSelected is asked again on every live trace redraw to pick its style, and getGoogleMap
 * is called only when the first marker is created.
 */
class MarkerDrawDelegate(
    dependency: Delegate.Dependency,
    private val liveTraceDelegate: LiveTraceDelegate,
    private val isTrackerSelected: (Long) -> Boolean,
    getGoogleMap: () -> GoogleMap
) : Delegate, Delegate.Dependency by dependency {

    /**
     * Lazy, so the map does not have to exist when this delegate is constructed.
     */
    private val googleMap by lazy(getGoogleMap)

    /**
     * Entries are added only by the movement subscriber and removed only by removeTrackerMarker.
     */
    private val markers = mutableMapOf<Long, Marker>()
    /**
     * Holds the latest animator started for each tracker, so the next live animation can cancel it
     * if it is still running.
     */
    private var animatorMap: MutableMap<Long, Animator> = mutableMapOf()
    private val markerMovementRelay: PublishRelay<MarkerMovement> = PublishRelay.create()
    /**
     * Last movement received for each tracker, including ones the filter then dropped; the filter
     * compares each new movement against it.
     */
    private val markerMovementHistory: MutableMap<Long, MarkerMovement> = mutableMapOf()
    private var markerMovementDisposable: Disposable = Disposables.disposed()
    private val outgoingMovementMap: MutableMap<Long, MarkerMovement> = mutableMapOf()
    /**
     * The same mutable map instance is emitted every time and changed in place afterwards. The
     * relay starts with it empty and replays the latest emission to new subscribers.
     */
    private val outGoingMarkerMovementRelay: BehaviorRelay<Map<Long, MarkerMovement>> =
        BehaviorRelay.createDefault(outgoingMovementMap)
    /**
     * Stored even before a marker exists, because a marker is only created once a style for its
     * tracker is known.
     */
    private val markerStyleMap: MutableMap<Long, MarkerStyleUpdate> = mutableMapOf()

    /**
     * Active markers are drawn above inactive ones: 10012 against 10010.
     */
    private val MarkerStyleUpdate.zIndex: Float
        get() = if (isActive) {
            SELECTED_ZINDEX
        } else {
            NOTSELECTED_ZINDEX
        }

    class MarkerStyleUpdate(
        val trackerId: Long,
        val isActive: Boolean,
        val bitmap: Bitmap?
    )

    /**
     * The relay emits only when an outgoing entry was actually removed, so removing an unknown id
     * notifies nobody.
     */
    fun removeTrackerMarker(trackerId: Long) {
        animatorMap.remove(trackerId)?.cancel()
        markers.remove(trackerId)?.remove()
        markerMovementHistory.remove(trackerId)
        if (outgoingMovementMap.remove(trackerId) != null) {
            outGoingMarkerMovementRelay.accept(outgoingMovementMap)
        }
        markerStyleMap.remove(trackerId)
    }

    fun hideMarker(trackerId: Long) {
        markers[trackerId]?.isVisible = false
    }

    fun resetAllCourses() {
        markers.values.forEach { marker -> marker.rotation = 0F }
    }

    fun updateCourse(trackerId: Long, course: Int) {
        markers[trackerId]?.rotation = course.toFloat()
    }

    /**
     * The style is saved before the marker lookup, so a marker created later by a movement still
     * picks it up.
     */
    fun updateMarkerStyle(info: MarkerStyleUpdate) {
        markerStyleMap[info.trackerId] = info
        val marker = markers[info.trackerId] ?: return
        marker.zIndex = info.zIndex
        marker.setIcon(info.bitmap?.toDescriptorOrDefault())
    }

    private fun Bitmap?.toDescriptorOrDefault(): BitmapDescriptor = if (this == null) {
        BitmapDescriptorFactory.defaultMarker()
    } else {
        BitmapDescriptorFactory.fromBitmap(this)
    }

    /**
     * Only enqueues. The relay does not buffer, so movements pushed while paused are lost.
     */
    fun moveMarker(markerMovement: MarkerMovement) {
        markerMovementRelay.accept(markerMovement)
    }

    /**
     * hide() keeps callers from pushing values into the relay.
     */
    fun observeMarkerMovement(): Observable<Map<Long, MarkerMovement>> =
        outGoingMarkerMovementRelay.hide()

    override fun resume() {
        // A new subscription is made on each resume and disposed by pause.
        markerMovementDisposable = markerMovementRelay.subscribeOn(workScheduler)
            .mapNotNull { incomingMarkerMovement ->
                val oldMarkerMovement = markerMovementHistory[incomingMarkerMovement.trackerId]
                // History is updated before filtering, so a dropped movement still becomes the
                // base for the next comparison.
                markerMovementHistory[incomingMarkerMovement.trackerId] = incomingMarkerMovement

                // Drop live animations that would change neither the selection, the trace nor the marker position
                if (oldMarkerMovement is AnimateLiveMarker && incomingMarkerMovement is AnimateLiveMarker) {
                    // True when both the live positions and the tracker position are unchanged
                    // from the previous animation.
                    val isSameLiveTrace =
                        oldMarkerMovement.livePositions == incomingMarkerMovement.livePositions &&
                                oldMarkerMovement.trackerPosition == incomingMarkerMovement.trackerPosition
                    // True when the new trace ends at the tracker position and that position has
                    // not moved.
                    val markerCoincidesLastAppendedLiveLocation =
                        incomingMarkerMovement.livePositions.lastOrNull() == incomingMarkerMovement.trackerPosition &&
                                incomingMarkerMovement.trackerPosition == oldMarkerMovement.trackerPosition

                    // Example: if old and new share isSelected, livePositions and trackerPosition,
                    // isSameLiveTrace is true and the movement is dropped. Any change of
                    // isSelected always passes.
                    return@mapNotNull if (incomingMarkerMovement.isSelected != oldMarkerMovement.isSelected || (!isSameLiveTrace && !markerCoincidesLastAppendedLiveLocation)) {
                        incomingMarkerMovement
                    } else {
                        null
                    }
                }

                // Every MoveMarker, and any AnimateLiveMarker not preceded by another one, passes
                // unfiltered.
                return@mapNotNull incomingMarkerMovement

            }
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { throwable ->
                    logError(
                        "Error executing marker movement: ",
                        throwable,
                        SLog
                    )
                }
            ) { markerMovement ->

                fun updateMarkerAccessories(position: LatLng) {
                    // Copies the movement with the marker's current position, so observers also
                    // receive intermediate animation positions.
                    val newMarkerMovement = when (markerMovement) {
                        is AnimateLiveMarker -> markerMovement.copy(trackerPosition = position)
                        is MoveMarker -> markerMovement.copy(trackerPosition = position)
                    }
                    outgoingMovementMap[markerMovement.trackerId] = newMarkerMovement
                    outGoingMarkerMovementRelay.accept(outgoingMovementMap)
                }

                fun showLiveTrace(positions: List<LatLng>) {
                    val trackerId = markerMovement.trackerId
                    // Style comes from isTrackerSelected at draw time, not from the movement's own
                    // isSelected.
                    val style = if (isTrackerSelected(markerMovement.trackerId)) {
                        LiveTraceDelegate.Style.SELECTED
                    } else {
                        LiveTraceDelegate.Style.UNSELECTED
                    }

                    liveTraceDelegate.showLiveTrace(
                        positions,
                        catmullPoints = false,
                        trackerId = trackerId,
                        style = style
                    )
                }

                // Without a stored style the whole movement is ignored and no marker is created;
                // return@subscribeBy leaves only this emission.
                val marker = markers[markerMovement.trackerId] ?: run {
                    val markerStyleData =
                        markerStyleMap[markerMovement.trackerId] ?: return@subscribeBy
                    val markerOptions = MarkerOptions()
                        .zIndex(markerStyleData.zIndex)
                        .icon(markerStyleData.bitmap?.toDescriptorOrDefault())
                        .anchor(.5f, 1f)
                        .position(markerMovement.trackerPosition)
                    // The position is published before the marker is added to the map.
                    updateMarkerAccessories(markerMovement.trackerPosition)
                    googleMap.addMarker(markerOptions)
                        .apply {
                            // The tag carries the tracker id on the Marker object itself.
                            tag = MarkerTag(
                                trackerId = markerStyleData.trackerId
                            )
                            markers[markerStyleData.trackerId] = this
                        }
                }
                // Undoes any earlier hideMarker for this tracker.
                marker.isVisible = true

                when (markerMovement) {
                    is MoveMarker -> {
                        marker.position = markerMovement.trackerPosition
                        updateMarkerAccessories(markerMovement.trackerPosition)
                        // An empty list clears the trace; otherwise the trace ends at the marker,
                        // e.g. [A, B] plus C gives [A, B, C].
                        val liveTracePositions = when {
                            markerMovement.livePositions.isEmpty() -> emptyList<LatLng>()
                            else -> markerMovement.livePositions.plus(markerMovement.trackerPosition)
                        }
                        showLiveTrace(liveTracePositions)
                    }
                    is AnimateLiveMarker -> {

                        val animator = animatorMap[markerMovement.trackerId]
                        // Example: live positions [A, B, C] with the marker at C give index 2 ==
                        // size - 1, so this is true. If C also appeared earlier, indexOf would
                        // return the first index and this would be false.
                        val markerAlreadyAtLastPoint =
                            markerMovement.livePositions.isNotEmpty() && markerMovement.livePositions.indexOf(
                                marker.position
                            ) == markerMovement.livePositions.size - 1

                        // A still-running animation for this tracker is cancelled before the
                        // marker is moved or a new one starts.
                        if (animator != null && animator.isRunning) {
                            SLog.w("animation was too slow, need to cancel old animation")
                            animator.cancel()
                        }

                        if (markerAlreadyAtLastPoint) {
                            marker.position = markerMovement.livePositions.last()
                            updateMarkerAccessories(markerMovement.livePositions.last())
                            showLiveTrace(markerMovement.livePositions)
                            // The marker animates along the live trace toward trackerPosition over
                            // animationTime. Each progress step republishes the position and
                            // redraws the reported trace. The animator is kept so the next
                            // movement can cancel it.
                            animatorMap[markerMovement.trackerId] = MarkerAnimation.animateMarker(
                                marker = marker,
                                liveTrace = markerMovement.livePositions,
                                lastAppendedLocation = markerMovement.trackerPosition,
                                latLngInterpolator = LatLngInterpolator.LinearFixed(),
                                duration = markerMovement.animationTime,
                                progressCallback = { trace, position ->
                                    updateMarkerAccessories(position)
                                    showLiveTrace(trace)
                                }
                            )
                        } else {
                            // Otherwise the marker jumps straight to the tracker position, and the
                            // trace is extended to end there.
                            marker.position = markerMovement.trackerPosition
                            updateMarkerAccessories(markerMovement.trackerPosition)
                            showLiveTrace(markerMovement.livePositions + listOf(markerMovement.trackerPosition))
                        }
                    }
                }

            }
    }

    override fun pause() {
        // Only stops movement processing; animators already running are not cancelled here.
        markerMovementDisposable.dispose()
    }

    /**
     * Data class, so two tags are equal exactly when their tracker ids match.
     */
    data class MarkerTag(val trackerId: Long)

    companion object {
        const val SELECTED_ZINDEX = 10012F
        const val NOTSELECTED_ZINDEX = 10010F
    }
}
