/*
 * Turns a geofence that is tapped three times in quick succession into one call of the supplied
 * action. Taps come in through onGeofenceClicked and go into a relay, and subscribe detects the
 * repeats on the work scheduler and delivers them on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class ObserveGeofenceClicksUseCase(
	dependency: UseCase.Dependency,
	val repeatedGeofenceClickAction: (trackerId: Long, geofenceId: Long) -> Unit
) : UseCase, UseCase.Dependency by dependency {

	/**
	 * A relay never terminates, so a tap is only lost if nothing is subscribed when it is pushed.
	 */
	private val clickRelay = PublishRelay.create<GeofenceClick>()

	fun onGeofenceClicked(trackerId: Long, geofenceId: Long) {
		clickRelay.accept(GeofenceClick(trackerId, geofenceId))
	}

	override fun subscribe(): Disposable {
		// Grouping by the data class value gives each tracker and geofence pair its own stream, so
		// taps on different geofences never add up together. A buffer closes at three taps or
		// after five seconds, and shorter buffers are filtered out.
		return clickRelay
			.groupBy { wrapper -> wrapper }
			.flatMap { groupedObservable ->
				// Emits the click once it was repeated three times within five seconds
				groupedObservable
					.buffer(5, TimeUnit.SECONDS, workScheduler, 3, Callable { ArrayList<GeofenceClick>() }, true)
					.filter { it.size == 3 }
					.map { it.last() }
			}
			.subscribeOn(workScheduler)
			.observeOn(uiScheduler)
			.subscribeBy(onError = defaultOnError) { (trackerId, geofenceId) ->
				repeatedGeofenceClickAction(trackerId, geofenceId)
			}
	}

	data class GeofenceClick(
		val trackerId: Long,
		val geofenceId: Long
	)
}
