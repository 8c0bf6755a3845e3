/*
 * Groups items to update, add and remove as three lists.
 */
package com.beltavio.android.gps.utils.extensions

data class ChangeSet<T>(
    val updates: List<T>,
    val additions: List<T>,
    val removals: List<T>
)
