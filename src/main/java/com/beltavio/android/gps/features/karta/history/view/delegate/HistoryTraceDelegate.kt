/*
 * Draws a history trace on a Google map as three kinds of polylines: a gray full path per segment,
 * a primary-colored highlight per segment drawn above it, and dashed gray connectors between
 * consecutive segments. showTraces and hideTraces push values into a relay. While resumed, a
 * pipeline compares each value with the previous one and chooses to rebuild, only re-trim the
 * highlights, or clear. Results are applied on the UI scheduler, which replaces or removes the
 * stored polyline lists. Because a PublishRelay replays nothing, values pushed before resume or
 * after pause are lost.
 */
package com.beltavio.android.gps.features.karta.history.view.delegate

import android.content.Context

import androidx.core.content.ContextCompat

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.common.repository.data.BeltavioLocation
import com.beltavio.android.gps.features.karta.common.repository.data.same
import com.beltavio.android.gps.features.karta.common.repository.data.toLatLng
import com.beltavio.android.gps.features.karta.history.History.Repository.HistoryTrace
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.mapNotNull
import com.beltavio.android.utils.rx.scan

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

class HistoryTraceDelegate(
    dependency: Delegate.Dependency,
    val context: Context,
    val getGoogleMap: () -> GoogleMap
) : Delegate, Delegate.Dependency by dependency {

    private val colorOverlayPath: Int by lazy {
        ContextCompat.getColor(
            context,
            R.color.BeltavioLightGray
        )
    }

    private val colorBasePath: Int by lazy {
        ContextCompat.getColor(context, R.color.BeltavioPrimary)
    }

    private val traceWidth: Float by lazy {
        MyApplication.res.getDimension(R.dimen.dimen_tracewidth)
    }

    /**
     * The map is fetched on first use, which is the first create, so getGoogleMap must be able to
     * return a map by then.
     */
    private val map by lazy(getGoogleMap)

    /**
     * Decided on the work scheduler and applied on the UI scheduler: Create rebuilds all
     * polylines, Update only re-trims highlights, and Remove clears everything.
     */
    sealed class TraceResult {
        object Remove : TraceResult()
        data class Create(val trace: HistoryTrace) : TraceResult()
        data class Update(val trace: HistoryTrace) : TraceResult()
    }

    /**
     * Keeps the full location list so update can redraw the polyline as a prefix of it.
     */
    class Highlight(val polyline: Polyline, val catmulledLocations: List<BeltavioLocation>)
    class Gap(val polyline: Polyline)

    private val traceRelay: PublishRelay<Optional<HistoryTrace>> = PublishRelay.create()
    /**
     * Starts disposed so that pause has something to dispose even before the first resume.
     */
    private var disposable: Disposable = Disposables.disposed()

    private var baseSegments: List<Polyline> = emptyList()
    private var highlightSegments: List<Highlight> = emptyList()
    private var gaps: List<Gap> = emptyList()

    companion object {
        /**
         * The partial path sits one z-level above the total path, so the colored highlight covers
         * the gray line under it.
         */
        const val ZINDEX_TOTAL_PATH = 10012f
        const val ZINDEX_PARTIAL_PATH = 10013f
    }

    /**
     * For each segment, the highlight time picks the case. If it is before the first location, the
     * highlight is hidden. If it is after the last, the whole segment is shown. If the location is
     * in the list, the prefix through it is shown. Example: times 10, 20, 30 with the highlight at
     * the 20 location gives index 1, takes 2 points and draws 10 to 20. A null highlight changes
     * nothing. first() and last() need non-empty lists.
     */
    private fun update(trace: HistoryTrace) {
        trace.highlightLocation?.let { highlightLocation: BeltavioLocation ->

            highlightSegments.forEach { highlight: Highlight ->

                when {
                    highlightLocation.time < highlight.catmulledLocations.first().time -> {
                        highlight.polyline.isVisible = false
                    }

                    highlightLocation.time > highlight.catmulledLocations.last().time -> {
                        highlight.polyline.run {
                            isVisible = true
                            points = highlight.catmulledLocations.toLatLng()
                        }
                    }

                    highlightLocation in highlight.catmulledLocations -> {
                        highlight.polyline.run {
                            isVisible = true
                            points =
                                highlight.catmulledLocations.take(
                                    highlight.catmulledLocations.indexOf(highlightLocation) + 1
                                ).toLatLng()
                        }
                    }

                    else -> SLog.w("Current point not found in the history trace.")
                }
            }
        }
    }

    fun showTraces(trace: HistoryTrace) {
        // Wrapped in Optional because the relay cannot carry null, and None is used for hiding.
        traceRelay.accept(trace.toOptional())
    }

    /**
     * Base and highlight polylines start with identical points, with indexes matching
     * trace.segments. update then trims the highlights.
     */
    private fun create(trace: HistoryTrace) {
        baseSegments = trace.segments.map { historySegment: HistoryTrace.Segment ->
            PolylineOptions()
                .width(traceWidth)
                .color(colorOverlayPath)
                .zIndex(ZINDEX_TOTAL_PATH)
                .addAll(historySegment.catmulledLocations.toLatLng())
        }.map { map.addPolyline(it) }

        highlightSegments = trace.segments.map { historySegment: HistoryTrace.Segment ->
            PolylineOptions()
                .width(traceWidth)
                .color(colorBasePath)
                .zIndex(ZINDEX_PARTIAL_PATH)
                .addAll(historySegment.catmulledLocations.toLatLng())
        }.mapIndexed { index: Int, polylineOptions: PolylineOptions ->
            Highlight(
                polyline = map.addPolyline(polylineOptions),
                catmulledLocations = trace.segments[index].catmulledLocations
            )
        }

        // windowed(2, 1) pairs neighbors, so n segments give at most n - 1 gaps. For 3 segments
        // that is A to B and B to C.
        gaps = trace.segments
            .windowed(size = 2, step = 1, partialWindows = false)
            .map { it.first() to it[1] }
            .mapNotNull { (segA: HistoryTrace.Segment, segB: HistoryTrace.Segment) ->

                if (segA.rawLocations.isEmpty() || segB.rawLocations.isEmpty()) {
                    return@mapNotNull null
                }

                val ttttA = segA.rawLocations.last()
                val ttttB = segB.rawLocations.first()

                // Joins A's last raw point to B's first with a pattern of 8dp dashes and 8dp gaps.
                val options = PolylineOptions()
                    .width(traceWidth)
                    .pattern(listOf(Dash((8f).convertDpToPx()), com.google.android.gms.maps.model.Gap((8f).convertDpToPx())))
                    .color(colorOverlayPath)
                    .zIndex(ZINDEX_TOTAL_PATH)
                    .addAll(listOf(ttttA, ttttB).map { it.latLng })

                Gap(map.addPolyline(options))
            }
    }

    /**
     * Removes every polyline from the map, then empties the lists so that the next create starts
     * fresh and a second call does nothing.
     */
    private fun removeTraces() {
        listOf(
            baseSegments,
            highlightSegments.map { it.polyline },
            gaps.map { it.polyline }
        ).flatten().forEach { it.remove() }

        baseSegments = emptyList()
        highlightSegments = emptyList()
        gaps = emptyList()
    }

    override fun pause() {
        disposable.dispose()
    }

    override fun resume() {
        disposable = traceRelay
            .scan()
            .distinctUntilChanged()
            .mapNotNull { (old: Optional<HistoryTrace>?, new: Optional<HistoryTrace>) ->
                when {
                    new.toNullable() != null -> {

                        when {
                            // With no earlier trace there is nothing to update, so the polylines
                            // are built.
                            old?.toNullable() == null -> {
                                TraceResult.Create(new.toNullable() as HistoryTrace)
                            }

                            // If the raw locations differ according to same, the geometry is
                            // rebuilt entirely.
                            !same(old.toNullable()?.allRawLocations, new.toNullable()?.allRawLocations) -> {
                                TraceResult.Create(new.toNullable() as HistoryTrace)
                            }

                            // The same path with the same highlight needs no redraw, and the null
                            // is filtered out by mapNotNull.
                            old.toNullable()?.highlightLocation == new.toNullable()?.highlightLocation -> {
                                null
                            }

                            else -> {
                                // Only the highlight moved, so the existing polylines are
                                // re-trimmed.
                                TraceResult.Update(new.toNullable() as HistoryTrace)
                            }
                        }
                    }

                    else -> {
                        // None means hideTraces was called.
                        TraceResult.Remove
                    }
                }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = { SLog.w("error observing trace updates: $it") },
                onNext = { traceResult: TraceResult ->

                    when (traceResult) {
                        is TraceResult.Create -> {
                            // Old polylines are removed first so they don't stay on the map.
                            // update runs after create to trim the new full-length highlights.
                            removeTraces()
                            create(traceResult.trace)
                            update(traceResult.trace)
                        }
                        is TraceResult.Update -> {
                            update(traceResult.trace)
                        }
                        is TraceResult.Remove -> {
                            removeTraces()
                        }
                    }
                }
            )
    }

    fun hideTraces() {
        // Leads to TraceResult.Remove, so the next trace is treated as new and rebuilt.
        traceRelay.accept(None)
    }

}
