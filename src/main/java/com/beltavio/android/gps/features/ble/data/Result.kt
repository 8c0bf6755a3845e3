/*
 * Holds either a computed value or the exception that stopped it, so callers can chain steps and
 * unwrap results without try blocks. fromAction captures failures, map and andThen carry Errors
 * through unchanged, fold and the getters branch on the variant, and foldToSingle turns a result
 * into an RxJava Single.
 */
package com.beltavio.android.gps.features.ble.data

import io.reactivex.Single

sealed class Result<T> {
	data class Value<T>(val value: T) : Result<T>()
	data class Error<T>(val error: Throwable) : Result<T>()

	companion object {
		fun <T> fromAction(
			action: () -> T
		): Result<T> {
			// Only Exception subclasses are caught; an Error thrown by the action still
			// propagates.
			return try {
				Value(action.invoke())
			} catch (e: Exception) {
				Error<T>(e)
			}
		}
	}

	fun getOrNull(): T? {
		return when (this) {
			is Value<T> -> this.value
			is Error<T> -> null
		}
	}

	fun getOrThrow(): T {
		return when (this) {
			is Value<T> -> this.value
			is Error<T> -> throw this.error
		}
	}

	fun getOrElse(elseValue: T): T {
		return when (this) {
			is Value<T> -> this.value
			is Error<T> -> elseValue
		}
	}

	fun foldToSingle(): Single<T> {
		return when (this) {
			is Value<T> -> Single.just(this.value)
			is Error<T> -> Single.error(this.error)
		}
	}

	inline fun <U> map(
		crossinline mapper: (T) -> U
	): Result<U> {
		// A mapper that throws becomes an Error result, because it runs inside fromAction.
		return when (this) {
			is Value<T> -> fromAction {
				mapper.invoke(this.value)
			}
			is Error<T> -> Error(this.error)
		}
	}

	inline fun <U> andThen(
		mapper: (T) -> Result<U>
	): Result<U> {
		return when(this) {
			is Value<T> -> {
				// Unlike map, an exception thrown here by mapper propagates to the caller.
				mapper.invoke(this.value)
			}
			is Error<T> -> Error(this.error)
		}
	}

	inline fun doOnEvent(
		doOnSuccess: (T) -> Unit = {},
		doOnError: (Throwable) -> Unit = {}
	): Result<T> {
		when (this) {
			is Value<T> -> doOnSuccess.invoke(value)
			is Error<T> -> doOnError.invoke(error)
		}
		return this
	}

	inline fun <U> fold(
		success: (T) -> U,
		failure: (Throwable) -> U
	): U {
		return when (this) {
			is Value<T> -> success.invoke(this.value)
			is Error<T> -> failure.invoke(this.error)
		}
	}
}
