/*
 * Keeps one BriteDatabase for the whole process, wrapping the provider's DatabaseHelper for the
 * "BeltavioProvider.db" file, with queries scheduled on the io scheduler. Object properties
 * initialise from top to bottom, then the init block runs a reflection check on that database. The
 * deprecated CRUD methods forward to it. Insert and update turn a content Uri into a table name by
 * taking its last path segment.
 */
package com.beltavio.android.commons.data.sqlbrite

import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.squareup.sqlbrite2.BriteDatabase
import com.squareup.sqlbrite2.SqlBrite
import com.beltavio.android.commons.data.provider.BeltavioProvider
import com.beltavio.android.commons.util.extensions.sqlbrite.delete
import com.beltavio.android.commons.util.extensions.sqlbrite.query
import com.beltavio.android.utils.context.BeltavioUtils
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlin.jvm.JvmStatic

/**
 * Single shared instance; opening the database needs BeltavioUtils.getAppContext() to be ready
 * before first access.
 */
object SqlBriteDatabase {

    /**
     * Returns the object itself, so Java callers can write SqlBriteDatabase.getInstance() and get
     * the same singleton.
     */
    @JvmStatic
    val instance: SqlBriteDatabase = this

    val database: BriteDatabase = SqlBrite
        .Builder()
        .build()
        .wrapDatabaseHelper(
            BeltavioProvider.DatabaseHelper(
                BeltavioUtils.getAppContext(),
                "BeltavioProvider.db"
            ),
            Schedulers.io()
        )

    /**
     * Must stay below database: properties initialise in declaration order, so placing this alias
     * above it would copy null.
     */
    @Deprecated("use database", ReplaceWith("SqlBriteDatabase.database"))
    val db: BriteDatabase = database

    /**
     * Runs after both properties are set. The check is asynchronous on the io scheduler, so object
     * initialisation finishes before its outcome is known.
     */
    init {
        ensureTriggerSourceAvailability()
    }

    private fun ensureTriggerSourceAvailability() {
        // Reads the private triggerSource field of BriteDatabase through reflection. Any failure,
        // such as the field being absent, reaches the onError handler below.
        Single.fromCallable {
            val field =
                BriteDatabase::class.java.getDeclaredField("triggerSource")
            field.isAccessible = true
            field.get(database) as PublishSubject<Set<String>>
        }.subscribeOn(Schedulers.io()).subscribeBy(onError = {
            // Fails loudly if this SqlBrite version no longer exposes the private triggerSource field.
            throw RuntimeException(
                "This SqlBrite version does NOT expose the triggerSource. " +
                        "Make sure triggerSource is available for BriteDatabase.trigger(.."
            )
        })
    }

    //region Deprecated Operations
    @Deprecated(
        "use database directly",
        ReplaceWith("database.query(contentUri, projection, where, whereParams, order)")
    )
    fun query(
        contentUri: Uri,
        projection: Array<String>?,
        where: String?,
        whereParams: Array<String>?,
        order: String?
    ): Cursor {
        // Forwards to the sqlbrite query extension imported from util.extensions, which takes the
        // Uri itself rather than a table name.
        return database.query(contentUri, projection, where, whereParams, order)
    }

    @Deprecated(
        "Use database directly",
        ReplaceWith("database.insert(contentUri, contentValues)")
    )
    /**
     * For example, a Uri ending in /notes inserts into table "notes" and returns the new row id.
     */
    fun insert(contentUri: Uri?, contentValues: ContentValues?): Long {
        if (contentValues != null) {
            val table = contentUri?.lastPathSegment
            if (table != null) {
                return database.insert(table, contentValues)
            }
        }
        // Reached when the values are null or the Uri is null or has no path segments, so nothing
        // is inserted.
        return 0
    }

    @Deprecated(
        "Use database directly",
        ReplaceWith("database.update(contentUri, contentValues, whereClause, *whereParams)")
    )
    fun update(
        contentUri: Uri?,
        contentValues: ContentValues?,
        whereClause: String?,
        whereParams: Array<String>?
    ): Int {
        if (contentValues != null) {
            val table = contentUri?.lastPathSegment
            if (table != null) {
                // Null whereParams become an empty vararg, so the where clause is sent without
                // bound arguments.
                return database.update(table, contentValues, whereClause, *(whereParams ?: arrayOf()))
            }
        }
        // Returns 0 affected rows when no update was attempted.
        return 0
    }

    @Deprecated(
        "Use database directly",
        ReplaceWith("database.delete(contentUri, whereClause, whereParams)")
    )
    fun delete(contentUri: Uri, whereClause: String? = null, whereParams: Array<String>? = null) =
        database.delete(contentUri, whereClause, whereParams)
    //endregion
}
