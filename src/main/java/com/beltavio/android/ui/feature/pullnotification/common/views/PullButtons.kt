/*
 * Shows a list of action buttons in a RecyclerView that is inflated from a layout into this
 * RelativeLayout. setButtons must be called first, because it installs the Adapter. updateButton
 * and updateButtons then swap Button values in that adapter and notify the rows that changed. Both
 * do nothing if no adapter is installed.
 */
package com.beltavio.android.ui.feature.pullnotification.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.ui.R

class PullButtons @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val buttonsView: RecyclerView =
        LayoutInflater.from(context).inflate(R.layout.view_pullbuttons, this)
            .findViewById(R.id.rv_pullbuttons_buttons)

    fun setButtons(buttons: List<Button>) {
        // Copying the list means later in-place updates never change the caller's list.
        buttonsView.adapter = Adapter(buttons.toMutableList())
    }

    /**
     * If the index is out of range or no adapter is set, the chain stops before updateAction is
     * called.
     */
    fun updateButton(index: Int, updateAction: (Button) -> Button) {
        val buttonsAdapter = (buttonsView.adapter as? Adapter)
        buttonsAdapter
            ?.buttons
            ?.getOrNull(index)
            ?.let(updateAction)
            ?.let { newButton -> buttonsAdapter.updateButton(index, newButton) }
    }

    /**
     * Every button is mapped and every row is rebound, even rows whose value did not change.
     */
    fun updateButtons(updateAction: (Button) -> Button) {
        (buttonsView.adapter as? Adapter)?.let { adapter ->
            adapter.buttons = adapter.buttons
                .map(updateAction)
                .toMutableList()
            adapter.notifyItemRangeChanged(0, adapter.buttons.size)
        }
    }

    /**
     * As a data class, equality compares every field, including the action lambda by reference. A
     * Button with the same fields but a new lambda instance therefore counts as changed.
     */
    data class Button(
        val text: String,
        @ColorRes val backgroundColor: Int,
        @ColorRes val textColor: Int,
        val isEnabled: Boolean,
        val action: () -> Unit
    )

    class Adapter(var buttons: MutableList<Button>) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun getItemCount(): Int = buttons.size

        fun updateButton(index: Int, button: Button) {
            // The size check ignores indices at or past the end. The equality check skips
            // rebinding when updateAction returned an equal Button.
            if (buttons.size > index && buttons[index] != button) {
                buttons[index] = button
                notifyItemChanged(index)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val button = buttons[holder.adapterPosition]
            val itemView = holder.itemView
            val backgroundColor = ContextCompat.getColor(itemView.context, button.backgroundColor)
            val textColor = ContextCompat.getColor(itemView.context, button.textColor)

            with(holder.button) {
                setTextColor(textColor)
                text = button.text
                // Tinting recolors the background drawable from the item layout instead of
                // replacing it.
                ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(backgroundColor))
                // The listener is reset on every bind so that a recycled view runs the action of
                // the button now bound to it.
                setOnClickListener { button.action() }
                isEnabled = button.isEnabled
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pullbutton, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The root of the item layout must itself be an android.widget.Button, or this cast
             * throws.
             */
            val button: android.widget.Button = view as android.widget.Button
        }
    }
}
