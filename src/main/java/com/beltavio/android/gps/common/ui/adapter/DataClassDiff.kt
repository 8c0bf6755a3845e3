/*
 * Compares two list snapshots for DiffUtil, with identity by an optional key and content by plain
 * equality.
 */
package com.beltavio.android.gps.common.ui.adapter

import androidx.recyclerview.widget.DiffUtil

class DataClassDiff<T>(val oldList: List<T>, val newList: List<T>, val keySelector: ((T) -> Any)? = null) :
    DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Elvis binds tighter than ==, so each side falls back to the whole item when keySelector
        // is null; with a key, keys 7 and 7 match even if other fields differ, and
        // areContentsTheSame then reports the change.
        return keySelector?.invoke(oldList[oldItemPosition]) ?: oldList[oldItemPosition] ==
            keySelector?.invoke(newList[newItemPosition]) ?: newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getNewListSize() = newList.size

    override fun getOldListSize() = oldList.size

}
