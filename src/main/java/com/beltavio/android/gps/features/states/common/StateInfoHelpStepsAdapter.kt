/*
 * Shows a list of numbered help steps in a RecyclerView. Each row has description text with
 * clickable links and a step label whose background is tinted by the step's type. Callers replace
 * the whole list through steps, which rebinds every row. onCreateViewHolder inflates a row and
 * onBindViewHolder fills it from the Step at that row.
 */
package com.beltavio.android.gps.features.states.common

import android.content.Context
import android.graphics.PorterDuff
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.ui.util.stripLinkUnderlines

class StateInfoHelpStepsAdapter(val context: Context) : RecyclerView.Adapter<StateInfoHelpStepsAdapter.ViewHolder>() {

    /**
     * Assigning a new list redraws every row, because no finer-grained change notification is
     * sent.
     */
    var steps: List<Step> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Each color is resolved from resources the first time a row needs it and then reused for all
     * rows.
     */
    private val warningColor: Int by lazy { ContextCompat.getColor(context, R.color.BeltavioWarning) }
    private val errorColor: Int by lazy { ContextCompat.getColor(context, R.color.BeltavioError) }
    private val primaryColor: Int by lazy { ContextCompat.getColor(context, R.color.BeltavioPrimary) }

    override fun getItemCount() = steps.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val step = steps[holder.adapterPosition]

        holder.descriptionView.text = step.text
        holder.descriptionView.stripLinkUnderlines()
        holder.stepNumber.text = step.step
        val color = when (step.type) {
            Step.Type.WARNING -> warningColor
            Step.Type.ERROR -> errorColor
            Step.Type.OK -> primaryColor
        }
        // mutate() gives this row's background its own drawable state, so tinting one step label
        // does not recolor other views that share the same background resource.
        holder.stepNumber.background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_helpstep, parent, false))

    class ViewHolder(
        val view: View
    ) : RecyclerView.ViewHolder(view) {
        // LinkMovementMethod lets link spans in the description respond to taps.
        val descriptionView: TextView = view.findViewById<TextView>(R.id.tv_helpstep_description).apply { movementMethod = LinkMovementMethod.getInstance() }

        val stepNumber: TextView = view.findViewById(R.id.tv_helpstep_stepnumber)
    }

    class Step(
        index: String,
        description: Spanned,
        val type: Type
    ) {
        val step: String = index
        val text: Spanned = description
        /**
         * The convenience constructors turn an Int index into its decimal string, so 3 becomes
         * "3", and wrap a plain String description in a SpannedString. Every Step therefore ends
         * up with a String step and a Spanned text.
         */
        constructor(index: String, description: String, type: Type) : this(index, SpannedString(description), type)
        constructor(index: Int, description: String, type: Type) : this(index.toString(), SpannedString(description), type)
        constructor(index: Int, description: Spanned, type: Type) : this(index.toString(), description, type)

        enum class Type {
            WARNING,
            ERROR,
            OK
        }
    }
}
