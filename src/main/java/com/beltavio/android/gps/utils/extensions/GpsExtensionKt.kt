/*
 * Rx helpers: a timed percentage counter and a call wrapper that swallows exceptions.
 */
package com.beltavio.android.gps.utils.extensions

import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

import java.util.concurrent.TimeUnit

/**
 * With total 1000 and frequency 250, it emits 0, 25, 50, 75, 100 and then completes.
 */
fun Observables.progress(totalTime: Long, updateFrequency: Long, unit: TimeUnit): Observable<Int> {
    return Observable.interval(updateFrequency, unit)
        .map { interval -> interval * updateFrequency }
        .map { elapsedTime -> (elapsedTime.toDouble() / totalTime) * 100 }
        .map(Double::toInt)
        .takeUntil { progress -> progress >= 100 }
}

/**
 * Only Exception is caught; Errors still propagate.
 */
fun <T> tryOrNull(f: () -> T): T? = try {
    f()
} catch (e: Exception) {
    null
}
