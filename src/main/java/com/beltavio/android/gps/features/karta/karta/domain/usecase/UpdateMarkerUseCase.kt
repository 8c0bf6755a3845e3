/*
 * Keeps the map's tracker markers in step with the tracker cache through four Rx pipelines that
 * subscribe together and are disposed together. The style pipeline builds a MarkerInfo for each
 * tracker on the work scheduler, turns it into a bitmap through MarkerLoader, and hands it to the
 * renderer on the UI scheduler. Each tracker styled this way is then pushed onto a relay. The
 * movement pipeline holds back a tracker's movements until that relay has carried the same id, so
 * a marker gets its style before it moves. Removals clear the marker, its live trace and its
 * cached bitmap, and course arrows are drawn only while debug mode is on.
 */
package com.beltavio.android.gps.features.karta.karta.domain.usecase

import com.gojuno.koptional.None
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader
import com.beltavio.android.gps.features.karta.common.repository.MarkerLoader.MarkerInfo
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker.LiveTrackingInfo.State
import com.beltavio.android.gps.features.karta.common.repository.data.MarkerMovement
import com.beltavio.android.gps.features.karta.common.view.delegate.MarkerDrawDelegate
import com.beltavio.android.gps.features.karta.karta.Karta
import com.beltavio.android.gps.utils.image.MarkerCreator.MarkerState
import com.beltavio.android.ui.arch.UseCase
import com.beltavio.android.utils.io.FileService
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

/**
 * trackerCache, repository, renderer, the schedulers and defaultOnError are not declared here;
 * they come through the implemented interfaces, and UseCaseDependency's members are forwarded to
 * dependency.
 */
class UpdateMarkerUseCase(
    dependency: Karta.Presenter.UseCaseDependency,
    val markerLoader: MarkerLoader
) : UseCase, Karta.Presenter.UseCaseDependency by dependency {

    companion object {
        /**
         * Duration of marker movement animation (in demo mode)
         */
        const val PATH_ANIMATION_TIME_DEMO = 1200
    }

    /**
     * Carries each tracker right after its style update has reached the renderer. A PublishRelay
     * does not replay, so a subscriber sees only trackers styled after it subscribed.
     */
    private val styleUpdateRelay = PublishRelay.create<KartaTracker>()
    // when a new tracker is added to map, it needs to have a calculated marker style before it's movement can be applied
    // therefore this observable waits for each new tracker to have a marker style
    private val firstStyleUpdateObservable = styleUpdateRelay.distinct(KartaTracker::id)

    /**
     * Disposing the returned composite stops all four pipelines together.
     */
    override fun subscribe(): Disposable = CompositeDisposable(
        observeMarkerStyle(),
        observeMarkerRemovals(),
        observeMarkerMovement(),
        observeCourse()
    )

    /**
     * Change of the active tracker re-emits every cached tracker, because both the old and the new
     * active marker must be redrawn. groupBy keeps the comparison and bitmap work separate for
     * each tracker id.
     */
    private fun observeMarkerStyle(): Disposable {
        // when active tracker changes or tracker content is updated we need to update marker style
        return Observable.merge(
            trackerCache.observeAdditions(), trackerCache.observeUpdates(),
            trackerCache.observeActiveTrackerId().flatMap {
                // on active tracker change need to propagate it to all trackers
                Observable.fromIterable(trackerCache.trackers)
            }
        )
            .groupBy(KartaTracker::id) // group by id so that each subscription is only for each linked id
            .flatMap { groupedById ->
                RxCompat.mapNotNull(groupedById) {
                    // Checked again on every emission, so a change of active tracker shows up in
                    // the next MarkerInfo.
                    val isActive = trackerCache.isActiveTracker(it.id)
                    val markerState = it.getMarkerState()
                    // local pet image if present, otherwise a placeholder for the pet type or the tracker model
                    val pet = it.pet
                    val icon = if (pet == null) {
                        MarkerInfo.Icon.Tracker(it.model)
                    } else {
                        val imagePath = pet.imagePath
                        if (imagePath == null) {
                            MarkerInfo.Icon.PetPlaceholder(pet.type)
                        } else {
                            // If the stored path no longer points to a file, the pet-type
                            // placeholder is used instead.
                            when (FileService.getInstance().fileExists(imagePath)) {
                                true -> MarkerInfo.Icon.PetFile(imagePath)
                                false -> MarkerInfo.Icon.PetPlaceholder(pet.type)
                            }
                        }
                    }
                    // The tracker is kept in the pair so it can go onto the relay later, but
                    // distinctUntilChanged compares only the MarkerStyleUpdate. A new location
                    // with the same state, active flag and icon therefore produces no new bitmap.
                    // The bitmap itself is fetched with blockingGet, which holds the work thread
                    // until it is ready; a failed generation becomes None and then a null bitmap.
                    it to MarkerStyleUpdate(it.id, isActive, MarkerInfo(isActive, markerState, icon))
                }
                    .distinctUntilChanged { (_, styleUpdate) ->
                        styleUpdate
                    }
                    .map { (tracker, styleUpdate) ->
                        // generate the marker bitmap for the style update
                        tracker to markerLoader.generateMarker(styleUpdate.trackerId, styleUpdate.markerInfo)
                            .onErrorReturnItem(None)
                            .blockingGet()
                            .toNullable()
                            .let { bitmap -> MarkerDrawDelegate.MarkerStyleUpdate(styleUpdate.trackerId, styleUpdate.isTrackerActive, bitmap) }
                    }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(
                onError = defaultOnError,
                onNext = { (tracker, styleUpdate) ->
                    renderer?.updateMarkerStyle(styleUpdate)
                    // signal that this tracker's marker is styled
                    styleUpdateRelay.accept(tracker)
                }
            )
    }

    /**
     * Runs on the UI scheduler. The marker and trace are removed before the bitmap cache entry for
     * the id is dropped, so a later tracker with this id gets a freshly generated bitmap.
     */
    private fun observeMarkerRemovals(): Disposable {
        return trackerCache.observeRemovals()
            .map(KartaTracker::id)
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError, onNext = { trackerId ->
                renderer?.removeTrackerMarker(trackerId)
                renderer?.removeLiveTrace(trackerId)

                // also remove bitmap from cache of bitmaps, as trackerId is not present anymore
                markerLoader.dropCacheFor(trackerId)
            })
    }

    /**
     * Unlike the other pipelines, this one sets no subscribeOn or observeOn. Movements are
     * compared with equals, per tracker group, so an identical movement is not drawn twice.
     */
    private fun observeMarkerMovement(): Disposable {
        return Observable
            .merge(
                trackerCache.observeAdditions(),
                trackerCache.observeUpdates(),
                trackerCache.observeActiveTrackerChanges()
            )
            .groupBy(KartaTracker::id)
            .flatMap { groupedObservableWithSameId ->
                RxCompat.mapNotNull(groupedObservableWithSameId) {
                    // A null location in either builder gives null, and mapNotNull drops it.
                    when (it.liveTrackingInfo.state) {
                        State.ACTIVE -> it.createLiveMovement()
                        State.RECONNECTING,
                        State.INACTIVE,
                        State.PENDING_INACTIVE,
                        State.PENDING_ACTIVE -> it.createStaticMovement()
                    }
                }
                    // use distinct until changed so that each same tracker instance with same coordinate/course/.. is ignored
                    .distinctUntilChanged()
                    .let { markerMovementObservable ->
                        // combine it with first style update - we need to style the marker first,
                        // before drawing movement
                        val firstStyleKartaTracker = firstStyleUpdateObservable.filter { it.id == groupedObservableWithSameId.key }
                        // combineLatest emits nothing until both sides have emitted. The style
                        // side emits once per id, so after that every distinct movement passes
                        // through, paired with that same first style item.
                        Observables.combineLatest(markerMovementObservable, firstStyleKartaTracker)
                            .map { (movement, _) -> movement }
                    }
            }
            .subscribeBy(onError = defaultOnError, onNext = { renderer?.updateMarkerMovement(it) })
    }

    /**
     * Builds a jump to the last location, with its accuracy converted to Long, the accuracy
     * setting and the optimized path. It is used for every state except ACTIVE.
     */
    private fun KartaTracker.createStaticMovement(): MarkerMovement? {
        val location = location ?: return null

        return MarkerMovement.MoveMarker(
            location.coordinate,
            id,
            location.accuracy.toLong(),
            repository.isAccuracyShown,
            trackerCache.isActiveTracker(id),
            livePositions.optimizedLocation.map { it.latLng }
        )
    }

    /**
     * Like the static movement, but it also carries an animation duration from getAnimationTime,
     * and its arguments are in a different order.
     */
    private fun KartaTracker.createLiveMovement(): MarkerMovement? {
        val location = location ?: return null

        return MarkerMovement.AnimateLiveMarker(
            location.coordinate,
            id,
            location.accuracy.toLong(),
            repository.isAccuracyShown,
            livePositions.optimizedLocation.map { it.latLng },
            getAnimationTime(),
            trackerCache.isActiveTracker(id)
        )
    }

    /**
     * switchMap drops the per-tracker stream whenever the flag changes. Turning debug mode off
     * emits a single reset; turning it on streams a course for each tracker, with 0 when the
     * location or course is missing.
     */
    private fun observeCourse(): Disposable {
        return repository.observeDebugMode()
            .switchMap { flag ->
                when (flag) {
                    false -> Observable.just(CourseResult.ResetAllCourses)
                    true -> Observable.merge(
                        trackerCache.observeAdditions(), trackerCache.observeUpdates()
                    )
                        .groupBy(KartaTracker::id)
                        .flatMap { groupedById ->
                            groupedById.map { CourseResult.UpdateCourse(it.id, it.location?.course ?: 0) }
                        }
                        .distinctUntilChanged()
                }
            }
            .subscribeOn(workScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = defaultOnError, onNext = {
                when (it) {
                    is CourseResult.UpdateCourse -> renderer?.updateCourse(it.trackerId, it.course)
                    CourseResult.ResetAllCourses -> renderer?.resetAllCourses()
                }
            })
    }

    /**
     * Data-class equality on these three fields decides whether a new bitmap is generated.
     */
    private data class MarkerStyleUpdate(
        val trackerId: Long,
        val isTrackerActive: Boolean,
        val markerInfo: MarkerInfo
    )

    private sealed class CourseResult {
        data class UpdateCourse(val trackerId: Long, val course: Int) : CourseResult()
        object ResetAllCourses : CourseResult()
    }

    /**
     * The checks run in order of precedence. For a tracker of the Me owner, a paused, expired or
     * unknown subscription gives ERROR no matter what live tracking reports.
     */
    private fun KartaTracker.getMarkerState(): MarkerState {

        owner.let { owner ->
            when (owner) {
                is KartaTracker.Owner.Me -> {
                    when (owner.subscriptionStatus) {
                        is Subscription.SubscriptionStatus.WillBePaused,
                        is Subscription.SubscriptionStatus.Dunning,
                        is Subscription.SubscriptionStatus.Active -> {
                        }
                        is Subscription.SubscriptionStatus.Paused,
                        is Subscription.SubscriptionStatus.ServicePaused,
                        Subscription.SubscriptionStatus.Unknown,
                        is Subscription.SubscriptionStatus.Expired -> return MarkerState.ERROR
                    }
                }

                KartaTracker.Owner.Demo,
                KartaTracker.Owner.Share -> {
                    // don't block Demo or shared trackers the same way
                    // as other inactive trackers
                }
            }
        }

        liveTrackingInfo.state.let {
            when (it) {
                State.RECONNECTING -> {
                    // A null location fails the == false test, so it counts as stale.
                    return if (state == TrackerState.Operational && location?.isStaleLocation() == false) {
                        MarkerState.RECONNECTING
                    } else {
                        MarkerState.SEARCHING_FOR_GPS
                    }
                }
                State.ACTIVE -> {
                    return if (state == TrackerState.Operational && location?.isStaleLocation() == false) {
                        MarkerState.LIVE
                    } else {
                        MarkerState.SEARCHING_FOR_GPS
                    }
                }
                // These states fall through to the general tracker-state checks below.
                State.PENDING_ACTIVE,
                State.INACTIVE,
                State.PENDING_INACTIVE -> {
                    // continue down the path
                }
            }
        }

        // isNearby outranks every TrackerState. For example, an Operational tracker that is nearby
        // gets NEARBY, not NORMAL; any TrackerState not listed here throws.
        return when {
            isNearby -> MarkerState.NEARBY
            state == TrackerState.Operational -> MarkerState.NORMAL
            state == TrackerState.Unknown
                    || state == TrackerState.NoPosition
                    || state == TrackerState.NoSubscription
                    || state is TrackerState.NotReporting
            -> MarkerState.ERROR
            state == TrackerState.InaccuratePosition -> MarkerState.INACCURATE
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Demo trackers use the fixed constant; all others read the current repository value at the
     * time the movement is built.
     */
    private fun KartaTracker.getAnimationTime(): Long {
        return when (owner) {
            KartaTracker.Owner.Demo -> PATH_ANIMATION_TIME_DEMO
            is KartaTracker.Owner.Me,
            KartaTracker.Owner.Share -> repository.liveTrackingAnimationTime
        }.toLong()
    }
}
