/*
 * Keeps one pulsing view per tracker id over a Google map, placed at the screen point of that
 * tracker's location. attachAnimation and detachAnimation change the configs map and publish it
 * through configChangedRelay. startAnimation subscribes one stream that projects each location to
 * the screen and moves only those pulses whose point changed. pause and resume stop and restart
 * that stream.
 */
package com.beltavio.android.gps.features.karta.karta.view.delegates

import android.graphics.Point
import android.view.ViewGroup
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxrelay2.BehaviorRelay
import com.beltavio.android.gps.features.karta.karta.view.ui.PulsatorLayout
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.arch.Delegate
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.merge
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

class LiveAnimationDelegate(
    dependency: Delegate.Dependency,
    getGoogleMap: () -> GoogleMap,
    val pulseParentLayout: ViewGroup
) : Delegate, Delegate.Dependency by dependency {

    data class Config(val location: LatLng)

    private val map: GoogleMap by lazy(getGoogleMap)

    /**
     * Starts disposed, so the isDisposed check in startAnimation lets the first call subscribe.
     */
    private var disposable: Disposable = Disposables.disposed()
    private val configs = mutableMapOf<Long, Config>()
    private val configChangedRelay = BehaviorRelay.create<Map<Long, Config>>()

    private val pulses = mutableMapOf<Long, PulsatorLayout>()

    /**
     * Last screen point per tracker, used to skip pulses that would not move.
     */
    private val pointHistory = mutableMapOf<Long, Point>()

    /**
     * Builds a two-pulse view that fills its parent, starts it and adds it to pulseParentLayout;
     * the caller stores it in pulses.
     */
    private fun addPulseLayout(): PulsatorLayout {
        val pulse = PulsatorLayout(pulseParentLayout.context).apply {
            count = 2
            duration = 3000
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            interpolator = 0
            start()
        }

        pulseParentLayout.addView(pulse)

        return pulse
    }

    // emits true while the camera moves and false once it is idle
    private val cameraObservable: Observable<Boolean> =
        Observable.defer {
            // The emitter never completes, and registering these listeners replaces any camera
            // idle or move listener already set on the same map.
            Observable.create<Boolean> { emitter ->
                map.setOnCameraIdleListener { emitter.onNext(false) }
                map.setOnCameraMoveListener { emitter.onNext(true) }
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
        }

    private fun startAnimation() {
        // Skips subscribing when a stream is already running or there is nothing to animate.
        if (!disposable.isDisposed || configs.isEmpty()) return

        val initialUpdate = Observable.just(true)
        // When the camera goes idle, true is emitted before false, so one more update runs at the
        // final camera position.
        val onCameraChanged = cameraObservable.switchMap {
            when (it) {
                true -> Observable.just(true)
                false -> Observable.just(true, false)
            }
        }

        val onConfigChanged = configChangedRelay

        val updateFrequency = Observable.interval(UPDATE_FREQUENCY_IN_MS, TimeUnit.MILLISECONDS)

        // Emits only after all three sources have produced a value, so until the camera first
        // moves or goes idle only the initial update runs. After that, every 10 ms tick repeats
        // the latest camera flag.
        val updateTrigger = Observable.combineLatest(
            onCameraChanged,
            onConfigChanged,
            updateFrequency,
            Function3 { cameraChanged: Boolean, _: Map<Long, Config>, _: Long -> cameraChanged }
        )

        // The initial true forces one placement right after subscribing; the filter below drops
        // ticks while the camera is idle.
        disposable = Observable.concat(initialUpdate, updateTrigger)
            .subscribeOn(workScheduler)
            .filter { it }
            .observeOn(uiScheduler)
            .doOnDispose {
                // stop animation
                pulses.values.forEach { it.stop() }
            }
            .doOnSubscribe {
                // start animation
                pulses.values.forEach { it.start() }
            }
            .flatMap { cameraChanged ->
                val observable = Observable.just(cameraChanged)
                // Takes the current configs snapshot once per trigger.
                Observables.combineLatest(observable, configChangedRelay.take(1))
            }
            .flatMap { (_, config) ->
                config.map { entry ->
                    val trackerId: Long = entry.key

                    val location = entry.value.location

                    // Projection converts the geographic location to pixel coordinates of the map
                    // view.
                    val point = map.projection.toScreenLocation(location)

                    // Returning null removes this tracker from the merge, because its pulse is
                    // already in place.
                    if (pointHistory[trackerId] == point) {
                        return@map null
                    }

                    pointHistory[trackerId] = point

                    // A pulse view is created on the first update that finds a tracker without
                    // one.
                    val pulse = pulses[trackerId] ?: addPulseLayout().also {
                        pulses[trackerId] = it
                    }

                    return@map RxCompat.toObservable(point to pulse)
                }
                    .filterNotNull()
                    .merge()
            }
            .subscribeBy(
                onError = { SLog.i("Error during live animation $it") },
                onNext = { (point, pulse) ->
                    pulse.post {
                        // Centers the view on the point. For example, a view 200 px wide at x =
                        // 500 gets x = 400.
                        pulse.x = point.x.toFloat() - pulse.width / 2
                        pulse.y = point.y.toFloat() - pulse.height / 2
                    }
                }
            )
    }

    private fun stopAnimation() {
        disposable.dispose()
    }

    override fun attach() {
        super.attach()
    }

    /**
     * Adds or replaces the tracker's location, publishes the map and starts the stream if it is
     * not already running.
     */
    fun attachAnimation(trackerId: Long, location: LatLng) {
        configs[trackerId] = Config(location)

        configChangedRelay.accept(configs)

        startAnimation()
    }

    override fun detach() {
        super.detach()
    }

    /**
     * Clears all state for the tracker and removes its view. The stream is stopped only once no
     * tracker is left.
     */
    fun detachAnimation(trackerId: Long) {
        pointHistory.remove(trackerId)
        configs.remove(trackerId)
        pulses.remove(trackerId)?.let { pulseParentLayout.removeView(it) }
        if (configs.isEmpty()) {
            stopAnimation()
        }
    }

    /**
     * Disposing the stream also stops every pulse through doOnDispose.
     */
    override fun pause() {
        stopAnimation()
    }

    /**
     * Restarts the stream only if trackers remain; doOnSubscribe restarts their pulses.
     */
    override fun resume() {
        startAnimation()
    }

    companion object {
        /**
         * Tick period in milliseconds between position updates while the camera moves.
         */
        const val UPDATE_FREQUENCY_IN_MS = 10L
    }

}
