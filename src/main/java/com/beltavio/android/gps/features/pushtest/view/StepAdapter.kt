/*
 * Shows a list of step entries in a RecyclerView, each with a status icon or spinner, a title, an
 * optional subtitle and an optional info icon or fix button that calls back with the entry's step.
 * Assigning entries diffs the old list against the new one through StepEntryDiff and dispatches
 * only the changed rows; addStepEntry goes through that same setter. onBindViewHolder maps each
 * entry's state and action onto the views inflated by onCreateViewHolder. Entries with equal steps
 * count as the same row.
 */
package com.beltavio.android.gps.features.pushtest.view

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class StepAdapter<T>(
    val onInfoClickAction: (step: T) -> Unit,
    val onFixClickAction: (step: T) -> Unit
) : RecyclerView.Adapter<StepAdapter.ViewHolder>() {

    /**
     * The diff is computed before field is replaced, because oldList must be the list the adapter
     * currently shows; dispatching after the assignment means getItemCount and binding already see
     * the new list when the updates arrive.
     */
    var entries: List<StepEntry<T>> = emptyList()
        set(value) {
            // calculate diffs
            val result = DiffUtil.calculateDiff(
                StepEntryDiff(
                    oldList = field,
                    newList = value
                )
            )
            field = value

            // dispatch changes
            result.dispatchUpdatesTo(this)
        }

    fun addStepEntry(step: StepEntry<T>) {
        // The += builds a new list and assigns it, so the setter runs and the append is dispatched
        // as one insertion at the end.
        entries += step
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iconView: ImageView =
            itemView.findViewById(R.id.iv_pushteststep_icon)
        val infoIcon: ImageView =
            itemView.findViewById(R.id.iv_pushteststep_info)
        val progressIcon: ProgressBar =
            itemView.findViewById(R.id.pbar_pushteststep_progress)
        val fixButton: Button =
            itemView.findViewById(R.id.btn_pushteststep_fix)
        val titleView: TextView =
            itemView.findViewById(R.id.tv_pushteststep_title)
        val subtitleView: TextView =
            itemView.findViewById(R.id.tv_pushteststep_subtitle)

    }

    override fun getItemCount() = entries.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = entries[holder.adapterPosition]
        val context = holder.fixButton.context
        when (entry.state) {
            StepEntry.State.SUCCESS -> {
                holder.iconView.visibility = View.VISIBLE
                holder.progressIcon.visibility = View.GONE
                holder.iconView.setImageResource(R.drawable.ic_check_white_24dp)
                // mutate gives this view's drawable its own state, so the tint does not spread to
                // other users of the same drawable resource.
                holder.iconView.drawable?.mutate()?.setColorFilter(
                    ContextCompat.getColor(context, R.color.BeltavioPrimary), PorterDuff.Mode.SRC_IN
                )
            }
            // Only visibility changes here; the icon keeps whatever image a previous bind gave it,
            // hidden behind the progress bar.
            StepEntry.State.LOADING -> {
                holder.iconView.visibility = View.GONE
                holder.progressIcon.visibility = View.VISIBLE
            }
            StepEntry.State.FAILURE -> {
                holder.iconView.visibility = View.VISIBLE
                holder.progressIcon.visibility = View.GONE
                holder.iconView.setImageResource(R.drawable.ic_clear_black)
                holder.iconView.drawable?.mutate()?.setColorFilter(
                    ContextCompat.getColor(context, R.color.BeltavioError), PorterDuff.Mode.SRC_IN
                )
            }
            else -> { /* If another state is set, do nothing */ }
        }

        holder.titleView.text = entry.title
        // The text is set even when null, so a recycled row does not keep an older entry's
        // subtitle.
        holder.subtitleView.visibility = if (entry.subtitle != null) View.VISIBLE else View.GONE
        holder.subtitleView.text = entry.subtitle

        // Each branch resets both listeners, empty ones included, so a recycled holder cannot fire
        // a callback for an entry it showed before; clicks pass the entry's step as captured at
        // bind time.
        when (entry.action) {
            null -> {
                holder.infoIcon.visibility = View.GONE
                holder.fixButton.visibility = View.GONE
                holder.infoIcon.setOnClickListener { }
                holder.fixButton.setOnClickListener { }
            }
            StepEntry.Action.INFO -> {
                holder.fixButton.visibility = View.GONE
                holder.infoIcon.visibility = View.VISIBLE
                holder.infoIcon.setOnClickListener { onInfoClickAction(entry.step) }
                holder.fixButton.setOnClickListener { }
            }
            StepEntry.Action.FIX -> {
                holder.fixButton.visibility = View.VISIBLE
                holder.infoIcon.visibility = View.GONE
                holder.infoIcon.setOnClickListener { }
                holder.fixButton.setOnClickListener { onFixClickAction(entry.step) }
            }
            else -> { /* If another action is set, do nothing */ }
        }

    }

    /**
     * Passing false for attachToRoot leaves adding the row to RecyclerView while still applying
     * the parent's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pushteststep, parent, false)
        )
    }

    /**
     * A null action shows neither the info icon nor the fix button, and a null subtitle hides the
     * subtitle line.
     */
    data class StepEntry<T>(
        val step: T,
        val state: StepEntry.State,
        val title: String,
        val action: StepEntry.Action? = null,
        val subtitle: String? = null
    ) {

        enum class State {
            SUCCESS, LOADING, FAILURE
        }

        enum class Action {
            INFO, FIX
        }
    }

    class StepEntryDiff<T>(
        val oldList: List<StepEntry<T>>,
        val newList: List<StepEntry<T>>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Identity compares only step through equals, while content compares all five fields by
         * data-class equality; so an entry whose step stays the same but whose state goes from
         * LOADING to SUCCESS is dispatched as a change, not a removal plus insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].step == newList[newItemPosition].step
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]

    }

}
