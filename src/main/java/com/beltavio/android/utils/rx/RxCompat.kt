/*
 * Extension functions that wrap a value in an RxJava Observable, Single or Maybe, map items so
 * that null results are either dropped or wrapped in Optional, and add a list of disposables at
 * once. The RxCompat object forwards to the same extensions, passing the receiver as the first
 * argument.
 */
package com.beltavio.android.utils.rx

import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The list is spread into the vararg form, so the call resolves to CompositeDisposable's own
 * addAll rather than recursing into this extension; the Boolean is that method's result.
 */
fun CompositeDisposable.addAll(disposables: List<Disposable>): Boolean =
        this.addAll(*disposables.toTypedArray())

/**
 * flatMap turns each null result into an empty Observable, so nulls are dropped; for items 1, 2, 3
 * with null returned for 2, only the results for 1 and 3 are emitted.
 */
inline fun <T : Any, R : Any> Observable<T>.mapNotNull(crossinline mapper: (T) -> R?): Observable<R> =
        this.flatMap { mapper.invoke(it).toObservableOrEmpty() }

/**
 * Unlike mapNotNull, a null result becomes an empty Optional, so every upstream item yields
 * exactly one downstream item.
 */
inline fun <T : Any, R : Any> Observable<T>.mapToOptional(crossinline mapper: (T) -> R?): Observable<Optional<R>> =
        this.map { mapper.invoke(it).toOptional() }

/**
 * Emits each value paired with the value emitted before it (null for the first one).
 */
fun <T : Any> Observable<T>.scan(): Observable<Pair<T?, T>> =
        map<Pair<T?, T>> { null to it }
                .scan { valuePairOld, valuePairNew ->
                    valuePairOld.second to valuePairNew.second
                }

fun <T : Any> T.toMaybe(): Maybe<T> =
        Maybe.just(this)

fun <T : Any> T.toObservable(): Observable<T> =
        Observable.just(this)

/**
 * A null receiver gives an Observable that completes without emitting; mapNotNull relies on this
 * to skip nulls.
 */
fun <T : Any> T?.toObservableOrEmpty(): Observable<T> =
        this?.let { Observable.just(it) } ?: Observable.empty()

fun <T : Any> T.toSingle(): Single<T> =
        Single.just(this)

inline fun <T : Any, R : Any> Single<T>.mapToOptional(crossinline mapper: (T) -> R?): Single<Optional<R>> =
        this.map { mapper.invoke(it).toOptional() }

inline fun <T : Any, R : Any> Maybe<T>.mapToOptional(crossinline mapper: (T) -> R?): Maybe<Optional<R>> =
        this.map { mapper.invoke(it).toOptional() }

/**
 * The functions above under one name, called with the receiver as first argument, e.g.
 * `RxCompat.toObservable(value)` or `RxCompat.mapNotNull(observable) { ... }`.
 */
object RxCompat {
    fun <T : Any> toObservable(value: T): Observable<T> = value.toObservable()

    fun <T : Any> toSingle(value: T): Single<T> = value.toSingle()

    fun <T : Any> toMaybe(value: T): Maybe<T> = value.toMaybe()

    /**
     * The mapper must be crossinline here too, because it is handed on to the inline extension,
     * which uses it inside a lambda.
     */
    inline fun <T : Any, R : Any> mapNotNull(observable: Observable<T>, crossinline mapper: (T) -> R?): Observable<R> =
        observable.mapNotNull(mapper)

    inline fun <T : Any, R : Any> mapToOptional(observable: Observable<T>, crossinline mapper: (T) -> R?): Observable<Optional<R>> =
        observable.mapToOptional(mapper)

    fun <T : Any> scan(observable: Observable<T>): Observable<Pair<T?, T>> = observable.scan()

    fun addAll(composite: CompositeDisposable, disposables: List<Disposable>): Boolean = composite.addAll(disposables)
}
