/*
 * Shows a title, a message and a vertical list of options in a dialog fragment, and reports the id
 * of the chosen option to clickAction. newInstance puts the texts and options into the arguments
 * bundle. onViewCreated reads them back, fills the text views and builds an OptionAdapter over the
 * list. Tapping a row first dismisses the dialog and then calls the callback.
 */
package com.beltavio.android.ui.feature.material.views

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.ui.R
import com.beltavio.android.ui.util.decorations.BottomOffsetDecoration
import com.beltavio.android.ui.util.decorations.TopOffsetItemDecoration
import java.io.Serializable

class StackedAlertDialog<T> : DialogFragment() {

    companion object {
        private const val EXTRA_MESSAGE = "message"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_OPTIONS = "options"

        fun <T> newInstance(
            title: String,
            message: String,
            options: List<Option<T>>? = null,
            clickAction: (T) -> Unit
        ): StackedAlertDialog<T> {

            return StackedAlertDialog<T>().apply {
                // Title, message and options go into the arguments; clickAction is a field, so the
                // host sets it again on a dialog recreated from its saved state.
                arguments = bundleOf(EXTRA_MESSAGE to message, EXTRA_TITLE to title, EXTRA_OPTIONS to ArrayList(options.orEmpty()))
                this.clickAction = clickAction
            }
        }
    }

    var clickAction: ((T) -> Unit)? = null

    /**
     * The options are read from the arguments on each access, and a missing or differently typed
     * value gives an empty list. The cast is unchecked, so the type of T is never verified.
     */
    @Suppress("UNCHECKED_CAST")
    val options: List<Option<T>> get() = arguments?.getSerializable(EXTRA_OPTIONS) as? List<Option<T>> ?: listOf()


    /**
     * Options are Serializable so the list can be stored in the arguments bundle. Each id goes
     * into the same bundle, so its type also has to serialize when the bundle is written out.
     */
    data class Option<T>(val id: T, val text: String) : Serializable


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Removes the window's own title bar, so only the title view in the layout is shown.
        return super.onCreateDialog(savedInstanceState).apply { window?.requestFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_stackedalert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If a string is missing, the text from the layout is kept.
        arguments?.getString(EXTRA_MESSAGE, null)?.let {
            view.findViewById<TextView>(R.id.tv_stackedalert_message).text = it
        }
        arguments?.getString(EXTRA_TITLE, null)?.let {
            view.findViewById<TextView>(R.id.tv_stackedalert_title).text = it
        }
        // Converts 8dp to pixels for the current screen, for example 16 px at a density of 2.0.
        // The same value is used as the offset at the top and at the bottom of the list.
        val verticalOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        view.findViewById<RecyclerView>(R.id.rv_stackedalert).apply {
            adapter = OptionAdapter(options) {
                // The dialog is dismissed even when clickAction is null, for example after
                // recreation when the host has not set it again.
                dismiss()
                clickAction?.invoke(it)
            }
            addItemDecoration(BottomOffsetDecoration(verticalOffset))
            addItemDecoration(TopOffsetItemDecoration(verticalOffset))
        }
    }

    class OptionAdapter<T>(
        val options: List<StackedAlertDialog.Option<T>>,
        val clickAction: (T) -> Unit
    ) :
        RecyclerView.Adapter<OptionAdapter.ViewHolder>() {

        override fun getItemCount(): Int = options.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The listener is replaced on every bind, so a recycled row reports the id of the item
            // it currently shows.
            val item = options[holder.adapterPosition]
            holder.itemView.setOnClickListener { clickAction(item.id) }
            holder.optionView.text = item.text
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stackedalert, parent, false))
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val optionView: TextView = view.findViewById(R.id.tv_stackedalert_option)
        }
    }
}
