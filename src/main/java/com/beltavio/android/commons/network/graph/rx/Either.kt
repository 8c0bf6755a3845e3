/*
 * Represents an outcome as a Success carrying a non-null value or a Failure carrying a Throwable,
 * built through companion factories.
 */
package com.beltavio.android.commons.network.graph.rx

sealed class Either<T> {

    open class Success<T : Any>(
            val value: T
    ) : Either<T>()

    class Failure<T>(
            val error: Throwable
    ) : Either<T>()

    companion object {

        /**
         * Wraps Unit, for outcomes with no value to carry.
         */
        @JvmStatic
        fun empty(): Success<Unit> = Success(Unit)

        @JvmStatic
        fun <T : Any> next(value: T): Success<T> {
            return Success(value)
        }

        @JvmStatic
        fun <T> error(exception: Throwable): Failure<T> {
            return Failure(exception)
        }
    }
}
