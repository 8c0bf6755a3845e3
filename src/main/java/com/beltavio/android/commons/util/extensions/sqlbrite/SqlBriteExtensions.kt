package com.beltavio.android.commons.util.extensions.sqlbrite

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

import com.crashlytics.android.Crashlytics
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.QueryObservable
import com.squareup.sqlbrite2.SqlBrite

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

@Suppress("UNCHECKED_CAST")
/**
 * This function "fires" on the provided tables
 */
fun BriteDatabase.trigger(vararg tables: String) {
	// Reads BriteDatabase's declared field triggerSource by reflection, and throws
	// NoSuchFieldException if no field has that name.
	with(BriteDatabase::class.java.getDeclaredField("triggerSource")) {
		isAccessible = true
		val subject: PublishSubject<Set<String>> = get(this@trigger) as PublishSubject<Set<String>>
		// One emission carries every table, so queries watching any of them re-run as if after a
		// write.
		subject.onNext(tables.toSet())
	}
}

/**
 * A null cursor is logged and its emission dropped, so subscribers never receive null.
 */
fun Observable<SqlBrite.Query>.runQuery(): Observable<Cursor> = flatMap {
	val cursor = it.run()
	if (cursor == null)  {
		Crashlytics.logException(CursorIsNullException())
		Observable.empty<Cursor>()
	} else {
		Observable.just(cursor)
	}
}

/**
 * mapToList that avoid null results
 */
fun <T : Any> QueryObservable.mapNotNullToList(mapper: (Cursor) -> T?): Observable<List<T>> = mapToList { mapper(it).toOptional() }.map { it.mapNotNull { it.toNullable() } }

/**
 * Update a row
 *
 * @param uri the record Uri to update
 * @param values values to update
 * @param whereClause the where clause
 * @param whereArgs the where args
 */
fun BriteDatabase.update(uri: Uri, values: ContentValues, whereClause: String? = null, vararg whereArgs: String): Int = with(if (whereArgs.all { it == null }) arrayOf<String>() else whereArgs) {
	// The table is the Uri's last path segment. Without one, nothing is updated and 0 is returned.
	// Args that are all null, or absent, are passed as an empty array.
	update(uri.lastPathSegment ?: return 0, values, SQLiteDatabase.CONFLICT_NONE, whereClause, *this)
}

/**
 * No where clause is passed, so every row of the table is updated.
 */
fun BriteDatabase.update(table: String, values: ContentValues) = update(table, values, null)

/**
 * Insert into the passed transient Uri
 *
 * @param uri the transient Uri
 * @param values values to insert
 * @returns the rowId if inserted, else 0
 */
fun BriteDatabase.insert(uri: Uri, values: ContentValues): Long { return insert(uri.lastPathSegment ?: return 0, values, SQLiteDatabase.CONFLICT_NONE) }


/**
 * Delete the records pointed by the Uri
 *
 * @param uri the transient Uri
 * @returns the number of deleted rows, else 0
 */
fun BriteDatabase.delete(uri: Uri, whereClause: String? = null, whereParams: Array<String>? = null): Int { return delete(uri.lastPathSegment ?: return 0, whereClause, *(whereParams ?: arrayOf())) }

/**
 * Query records in the passed Uri
 *
 * @param contentUri the record Uri to query records against
 * @param projection the projection of the columns to retrieves
 * @param where what type of records are we interested into
 * @param whereParams required if where contains SQL parameters indicated with *?*
 * @param order the order of the records
 *
 * @returns a cursor pointing at the queried records
 */
fun BriteDatabase.query(contentUri: Uri, projection: Array<String>? = null, where:String? = null, whereParams: Array<String>? = null, order: String? = null): Cursor = query(
	listOfNotNull("SELECT ${projection?.run { if (isNotEmpty()) "${projection.joinToString(", ")}" else null }?: "*"}", "FROM ${contentUri.lastPathSegment}", where?.let { "WHERE $where" }, order?.let { "ORDER BY $order" }).joinToString(" "), *(whereParams ?: emptyArray()))
