/*
 * Shows the global leaderboard in a RecyclerView, which onViewCreated sets up with the same
 * adapter and decorations as the friends board. showBoardItems replaces the adapter's items, and
 * updateOptOutVisibility stores a flag that makes updateOptOutItem append or drop the single
 * opt-out row. Both public methods read the lateinit boardView, so onViewCreated must have run
 * first.
 */
package com.beltavio.android.gps.features.leaderboard.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.leaderboard.view.LeaderBoardAdapter
import com.beltavio.android.gps.features.leaderboard.view.StickyItemDecoration
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration

class GlobalBoardFragment : Fragment() {

    /**
     * Public, so other code can reach the list; it is assigned only in onViewCreated.
     */
    lateinit var boardView: RecyclerView

    private val adapter: LeaderBoardAdapter
        get() = boardView.adapter as LeaderBoardAdapter

    private var isOptOutEnabled = false

    var onOptOutClicked: (() -> Unit)? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_globalboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        boardView = view.findViewById<RecyclerView>(R.id.rv_globalboard_board).apply {
            // Opt-out clicks call whatever onOptOutClicked holds at click time, so the callback
            // can be set after the view exists.
            this.adapter = LeaderBoardAdapter(view.context, optOutClickAction = { onOptOutClicked?.invoke() })
            this.addItemDecoration(StickyItemDecoration(this.adapter as StickyItemDecoration.Listener))
            this.addItemDecoration(InBetweenSpacingItemDecoration(1f.convertDpToPx().toInt()))
        }

    }

    /**
     * Unlike the friends board, an empty result is still assigned and clears the list. With no
     * entries and no pet entries, the adapter gets an empty list, plus only the opt-out row if it
     * is enabled.
     */
    fun showBoardItems(entries: List<LeaderBoardAdapter.Item.Pet>, petEntries: List<LeaderBoardAdapter.Item.Pet>) {
        val items = entries +
                if (petEntries.isEmpty()) emptyList() else listOf(LeaderBoardAdapter.Item.Divider) + petEntries
        (boardView.adapter as LeaderBoardAdapter).items = items

        updateOptOutItem()
    }

    private fun updateOptOutItem() {
        if (isOptOutEnabled) {
            if (!adapter.items.contains(LeaderBoardAdapter.Item.OptOut)) {
                adapter.items = adapter.items.toMutableList().apply {
                    this.add(LeaderBoardAdapter.Item.OptOut)
                }
            }
        } else if (!isOptOutEnabled && adapter.items.contains(LeaderBoardAdapter.Item.OptOut)) {
            adapter.items = adapter.items.toMutableList().apply {
                this.remove(LeaderBoardAdapter.Item.OptOut)
            }
        }
    }

    /**
     * Stores the flag so later showBoardItems calls keep applying it, then applies it to the
     * current list at once.
     */
    fun updateOptOutVisibility(isVisible: Boolean) {
        isOptOutEnabled = isVisible
        updateOptOutItem()
    }

}
