/*
 * Shows a list of LED colour choices in a RecyclerView, one row per ColorCombination, with a label
 * and two round images for the left and right LED. onCreateViewHolder inflates the row layout,
 * ViewHolder looks up its three views once, and onBindViewHolder fills them from the item at the
 * holder's adapter position. A null colour means an unlit LED and is drawn with a different circle
 * tinted black.
 */
package com.beltavio.android.gps.features.devicetest.checks.statecheck

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R

class LedColorAdapter(private val combinations: List<ColorCombination>) :
    RecyclerView.Adapter<LedColorAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val leftLed: ImageView = view.findViewById(R.id.iv_ledcolors_left)
        val rightLed: ImageView = view.findViewById(R.id.iv_ledcolors_right)
        val textView: TextView = view.findViewById(R.id.tv_ledcolors_text)
    }

    override fun getItemCount() = combinations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is read through holder.adapterPosition, not the position argument.
        val combination = combinations[holder.adapterPosition]
        holder.textView.text = combination.text
        // Each bind replaces the listener, so a recycled row never runs the previous item's
        // action.
        holder.itemView.setOnClickListener { combination.clickAction() }
        // Pairs each side's ImageView with its colour so both LEDs go through the same branch
        // below.
        listOf(
            holder.leftLed to combination.leftColor,
            holder.rightLed to combination.rightColor
        ).forEach {
            val (imageView, ledColor) = it
            // Every branch sets both the drawable and the colour filter, so a recycled view never
            // keeps an old tint. For example, a row showing RED on the left and later bound to
            // null gets circle_newpet tinted black.
            when (ledColor) {
                LedColor.RED -> {
                    imageView.setImageResource(R.drawable.circle_primary)
                    imageView.setColorFilter(
                        ContextCompat.getColor(
                            imageView.context,
                            R.color.BeltavioLedRed
                        )
                    )
                }
                LedColor.GREEN -> {
                    imageView.setImageResource(R.drawable.circle_primary)
                    imageView.setColorFilter(
                        ContextCompat.getColor(
                            imageView.context,
                            R.color.BeltavioLedGreen
                        )
                    )
                }
                null -> {
                    imageView.setImageResource(R.drawable.circle_newpet)
                    imageView.setColorFilter(Color.BLACK)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ledcolors, parent, false))
    }

    /**
     * One row's data: the label text, the colour for each side (null for unlit) and the action run
     * when the row is tapped.
     */
    class ColorCombination(
        val text: String,
        val leftColor: LedColor?,
        val rightColor: LedColor?,
        val clickAction: () -> Unit
    )

    enum class LedColor {
        GREEN,
        RED,
    }
}
