// Stand-in for the koptional library (not served by the registries): an optional value, with only
// the members the app calls.
package com.gojuno.koptional

sealed class Optional<out T : Any> {
    abstract fun toNullable(): T?
}

data class Some<out T : Any>(val value: T) : Optional<T>() {
    override fun toNullable(): T = value
}

object None : Optional<Nothing>() {
    override fun toNullable(): Nothing? = null
    override fun toString() = "None"
}

fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)
