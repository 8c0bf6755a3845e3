/*
 * Starts a wifi scan on a remote tracker and relays the networks it finds to an attached view.
 * resume sends the scan command, then polls results each second while showing progress; pause
 * disposes that poll, and a detached view makes every view call a no-op.
 */
package com.beltavio.android.gps.features.geofence.createwififence.domain

import com.beltavio.android.gps.features.geofence.createwififence.CreateWifiFence
import com.beltavio.android.network.log.SLog
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Predicate
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class CreateWifiFencePresenter(
	val repository: CreateWifiFence.Repository,
	val uiScheduler: Scheduler,
	val trackerId: Long
) : CreateWifiFence.Presenter {

	/**
	 * Resolved once at construction and reused for the command and every poll.
	 */
	val trackerRemoteId = repository.getTrackerRemoteId(trackerId)
	private var view : CreateWifiFence.View? = null
	/**
	 * Starts disposed, so pausing before any resume cancels nothing.
	 */
	private var disposable = Disposables.disposed()

	override fun attachView(view : CreateWifiFence.View) {
		this.view = view
	}

	override fun detachView() {
		view = null
	}

	override fun onWifiClicked(ssid : String) {
		view?.chooseWifi(ssid)
	}

	override fun pause() {
		disposable.dispose()
	}

	override fun resume() {
		// takeUntil still emits the first finished result before completing, so the final list
		// reaches the view.
		val progressObservable = repository
			.startWifiScan(trackerRemoteId)
			.andThen(
				Observable
					.interval(0, 1, TimeUnit.SECONDS)
					.flatMapSingle { repository.requestWifiScanResult(trackerRemoteId) }
					.takeUntil(Predicate { result -> !result.inProgress })
			)
			.map { result -> result.wifis }
			.observeOn(uiScheduler)
			.doOnSubscribe { view?.updateProgressVisibility(true) }

		disposable = progressObservable
			.subscribeBy(
				onError = {
					SLog.e("error observing geofencs")
					view?.updateProgressVisibility(false)
				},
				onComplete = { view?.updateProgressVisibility(false) },
				onNext = { wifis -> view?.showWifis(wifis) }
			)
	}
}
