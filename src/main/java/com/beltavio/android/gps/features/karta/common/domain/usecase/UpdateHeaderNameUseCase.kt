/*
 * Updates the header from the active tracker, passing its name and whether it is a demo tracker.
 * Values are computed on the work scheduler and delivered to the callback on the UI scheduler.
 */
package com.beltavio.android.gps.features.karta.common.domain.usecase

import com.beltavio.android.gps.features.karta.common.repository.data.KartaTracker
import com.beltavio.android.ui.arch.UseCase
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

class UpdateHeaderNameUseCase(
	dependency: UseCase.Dependency,
	val observeActiveTracker: Observable<KartaTracker>,
	val updateHeaderName: (trackName: String, isDemoTracker: Boolean) -> Unit
) : UseCase, UseCase.Dependency by dependency {

	/**
	 * Every tracker emission is reduced to a name and demo-flag pair, and repeats of the same pair
	 * are dropped before the callback runs.
	 */
	override fun subscribe(): Disposable {
		return observeActiveTracker
			.map { tracker ->
				when (val owner = tracker.owner) {
					is KartaTracker.Owner.Me -> tracker.name to false
					is KartaTracker.Owner.Demo -> tracker.name to true
					// Share is matched as a single object rather than by type, and like Me it
					// reports false for the demo flag.
					KartaTracker.Owner.Share -> tracker.name to false
				}
			}
			.distinctUntilChanged()
			.subscribeOn(workScheduler)
			.observeOn(uiScheduler)
			.subscribeBy(onError = defaultOnError) { (trackerName, isDemoTracker) ->
				updateHeaderName(trackerName, isDemoTracker)
			}
	}
}
