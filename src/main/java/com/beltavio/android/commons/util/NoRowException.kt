package com.beltavio.android.commons.util

/**
 * Exception thrown when a database query returns no rows
 */
class NoRowException : Exception("Error during database query. Expected at least 1 row.")
