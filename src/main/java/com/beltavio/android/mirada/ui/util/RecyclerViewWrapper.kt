/*
 * Adapts one child adapter to the merged adapter's holder type: holders it creates are wrapped in
 * ViewHolderWrapper, and on bind the inner holder is taken back out.
 */
package com.beltavio.android.mirada.ui.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

internal class RecyclerViewWrapper<T : RecyclerView.ViewHolder>(
        private var adapter: RecyclerView.Adapter<T>
) {

    fun getItemCount() = adapter.itemCount

    fun getItemViewType(position: Int) = adapter.getItemViewType(position)

    fun onBindViewHolder(holder: ViewHolderWrapper, position: Int) {
        // The cast is unchecked and relies on the holder having been created by this same child
        // adapter.
        adapter.bindViewHolder(holder.viewHolder as T, position)
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderWrapper {
        val holder = adapter.onCreateViewHolder(parent, viewType)
        return ViewHolderWrapper(holder)
    }
}
