/*
 * Keeps the map's geofences in line with the active tracker and the show-geofences option, and
 * removes geofences on request. subscribe starts two independent streams bundled in one
 * disposable, so disposing it stops both. Both streams read on the work scheduler and call the
 * display callbacks on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class UpdateGeofencesUseCase(
	dependency: UseCase.Dependency,
	private val observeRemovals: Observable<Long>,
	private val observeShowGeofenceOption: Observable<Boolean>,
	private val removeGeofences: (trackerId: Long) -> Unit,
	private val observeActiveTracker: Observable<KartaTracker>,
	private val showGeofences: (trackerId: Long, geofences: List<KartaTracker.Geofence>) -> Unit,
	private val hideGeofences: () -> Unit
) : UseCase, UseCase.Dependency by dependency {

	override fun subscribe(): Disposable {
		// Removals do not depend on the show option, so they still run while geofences are hidden.
		return CompositeDisposable(
			updateGeofences(),
			removeGeofences()
		)
	}

	private fun removeGeofences(): Disposable {
		return observeRemovals
			.subscribeOn(workScheduler)
			.observeOn(uiScheduler)
			.subscribeBy(onError = defaultOnError, onNext = removeGeofences)
	}

	private fun updateGeofences(): Disposable {
		// combineLatest waits until both the option and the tracker have emitted once. After that,
		// any change to either one produces a new triple of option, geofences and id.
		// distinctUntilChanged then drops triples equal to the previous one, so a tracker update
		// that leaves its geofences and id unchanged causes no redraw.
		return Observables.combineLatest(observeShowGeofenceOption, observeActiveTracker)
			.map { (isOptionActive, tracker) -> Triple(isOptionActive, tracker.geofences, tracker.id) }
			.distinctUntilChanged()
			.subscribeOn(workScheduler)
			.observeOn(uiScheduler)
			.subscribeBy(onError = defaultOnError) { (show, geofences, trackerId) ->
				if (show) {
					showGeofences(trackerId, geofences)
				} else {
					// Hiding takes no tracker id, so the whole geofence layer is cleared rather
					// than one tracker's geofences.
					hideGeofences()
				}
			}
	}
}
