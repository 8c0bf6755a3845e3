/*
 * Binds each Option to a row inflated from item_bottomoption, with an icon, an optional tint, text
 * and an optional text style. Tapping a row dismisses the owning bottom sheet first and then runs
 * that option's action. The option list is fixed when the adapter is built.
 */
package com.beltavio.android.gps.common.data.bottommenu

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.setTextStyle

class BottomOptionsAdapter(private val bottomSheetDialog: BottomSheetDialog,
                           val options: List<Option>) : RecyclerView.Adapter<BottomOptionsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bottomoption, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[holder.adapterPosition]

        // The drawable is replaced on every bind, so a tint left on a recycled row does not carry
        // over to an untinted option.
        holder.icon.setImageResource(option.iconRes)
        
        option.tintColor?.let {
            // mutate gives this drawable its own state, so the filter does not tint other
            // drawables loaded from the same resource. SRC_IN keeps the icon's shape but fills it
            // with the color, which is resolved from the resource id.
            val icon = holder.icon.drawable?.mutate()
            icon?.setColorFilter(ContextCompat.getColor(holder.icon.context, it), PorterDuff.Mode.SRC_IN)
        }

        holder.content.setOnClickListener {
            bottomSheetDialog.dismiss()
            option.onOptionAction()
        }

        holder.text.text = option.text
        option.textStyle?.let { holder.text.setTextStyle(it) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_bottomoptions_icon)
        val text: TextView = view.findViewById(R.id.tv_bottomoption_text)
        val content: LinearLayout = view.findViewById(R.id.ll_bottomoptions_main)
    }

    /**
     * tintColor is a color resource id, not a color value. A null tintColor or textStyle skips
     * that step when the row is bound.
     */
    data class Option(
        val text: String,
        val onOptionAction: () -> Unit,
        @DrawableRes val iconRes: Int,
        @ColorRes val tintColor: Int? = null,
        @StyleRes val textStyle: Int? = null
    )
}
