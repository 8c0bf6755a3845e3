// Stand-in for sqlbrite-kotlin's mapToOneOrDefault (sqlbrite-kotlin is not served by the registries):
// the Kotlin form of the served SqlBrite.Query.mapToOneOrDefault operator.
package com.squareup.sqlbrite2

import android.database.Cursor
import io.reactivex.Observable

/**
 * Maps the single row of each query result with [mapper], or emits [default] when the result has
 * no row.
 */
fun <T : Any> Observable<SqlBrite.Query>.mapToOneOrDefault(mapper: (Cursor) -> T, default: T): Observable<T> =
    lift(SqlBrite.Query.mapToOneOrDefault({ cursor: Cursor -> mapper(cursor) }, default))
