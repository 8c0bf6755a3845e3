/*
 * Declares a fixed-message Throwable that runQuery logs when a query returns a null cursor.
 */
package com.beltavio.android.commons.util.extensions.sqlbrite

class CursorIsNullException: Throwable("query.run() returns null")
