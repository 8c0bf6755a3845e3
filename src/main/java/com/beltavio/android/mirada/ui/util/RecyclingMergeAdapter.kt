/*
 * Joins several child adapters into one list whose item count is the sum of theirs. A
 * ViewTypeIndexer gives each (child, child view type) pair its own merged type number and records
 * the merged type at every merged position. Binding finds the owning child from running item
 * totals and passes it a local position. Creation maps the merged type back to the child and its
 * own type. Any change in a child is forwarded as a full data set change, which clears the index
 * so it is rebuilt on the next lookup.
 */
package com.beltavio.android.mirada.ui.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class RecyclingMergeAdapter : RecyclerView.Adapter<ViewHolderWrapper>() {

    private var adapters: MutableList<RecyclerViewWrapper<RecyclerView.ViewHolder>> = mutableListOf()
    /**
     * Walks the children in order, so index entry k is the merged type at merged position k. For
     * example, children with 2 and 3 items give 5 entries, and the first two come from child 0.
     */
    private var indexer = ViewTypeIndexer {
        adapters.forEachIndexed { i, adapter ->
            val itemCount = adapter.getItemCount()
            // A child with no items adds nothing, because 0..-1 is an empty range.
            for (j in 0..itemCount - 1) {
                it.addIndex(i, adapter.getItemViewType(j))
            }
        }
    }

    /**
     * A full onChanged drops the index. A child's range notification is passed on to the list as a
     * full change, which drops the index too.
     */
    val indexClearDataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                resetIndex()
            }

            // Forwarding as a full change reaches this same observer's onChanged, because it is
            // also registered on this adapter, and that clears the index.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyDataSetChanged()
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        }

    init {
        registerAdapterDataObserver(indexClearDataObserver)
    }

    fun <T : RecyclerView.ViewHolder> addAdapter(adapter: RecyclerView.Adapter<T>) {
        // Clears the index so that the next lookup rebuilds it with the new child included.
        indexer.reset()
        adapters.add(RecyclerViewWrapper(adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>))
        adapter.registerAdapterDataObserver(indexClearDataObserver)
    }

    override fun getItemCount(): Int {
        return adapters.sumOf { it.getItemCount() }
    }

    override fun getItemViewType(position: Int): Int {
        // A position outside the merged range throws from the list lookup.
        return indexer.getIndex()[position]
    }

    fun resetIndex() {
        indexer.reset()
    }

    override fun onBindViewHolder(holder: ViewHolderWrapper, position: Int) {
        var i = 0
        val adapter = adapters.firstOrNull { adapterWrapper ->
            i += adapterWrapper.getItemCount()

            // With children of 2 and 3 items, position 3 is not below 2 but is below 5, so the
            // second child is chosen and its local position is 3-(5-3)=1.
            position < i
        } ?: throw Exception("We should never get here!")
        adapter.onBindViewHolder(holder, position - (i - adapter.getItemCount()))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderWrapper {
        // getType rebuilds the map if it has been cleared, then gives the child index and that
        // child's own view type.
        indexer.getType()[viewType]!!.let {
            return adapters[it.first].onCreateViewHolder(parent, it.second)
        }
    }
}
