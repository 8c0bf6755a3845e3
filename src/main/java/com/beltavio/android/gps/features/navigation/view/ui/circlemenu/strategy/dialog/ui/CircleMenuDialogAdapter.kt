/*
 * Binds each menu selection to a row showing its name, image, battery fill, error mark and an
 * optional share or pause badge, and reports row taps through the callback given at construction.
 * Each view holder looks up its row's views once and tints the battery view black. Binding then
 * fills those views for the item at the holder's position. Assigning a new menuItems list redraws
 * every row.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.ui

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.BatteryLayoutView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.util.into
import de.hdodenhof.circleimageview.CircleImageView

class CircleMenuDialogAdapter(
    items: List<MenuSelection<*>>,
    private val onSelection: (MenuSelection<*>) -> Unit
) : RecyclerView.Adapter<CircleMenuDialogAdapter.ViewHolder>() {

    var menuItems: List<MenuSelection<*>> = items
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private fun setErrorIconType(errorImageView: ImageView, errorType: MenuSelection.ErrorType) {
        // Only CRITICAL and WARNING show the icon. Any other type hides it but keeps its space,
        // and skips the tint, so a recycled view keeps its old filter.
        val (visibility, colorId) = when (errorType) {
            MenuSelection.ErrorType.CRITICAL -> VISIBLE to R.color.BeltavioError
            MenuSelection.ErrorType.WARNING -> VISIBLE to R.color.BeltavioWarning
            else -> INVISIBLE to null
        }
        errorImageView.visibility = visibility
        colorId?.let { errorImageView.setColorFilter(ContextCompat.getColor(errorImageView.context, it)) }
    }

    override fun getItemCount() = menuItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = menuItems[holder.adapterPosition]
        holder.textView.text = item.name

        item.image into holder.iconView

        holder.batteryView.setFillPercentage(item.batteryLevel)

        setErrorIconType(holder.errorImageView, item.errorIcon)

        // The listener is replaced on every bind, so a recycled row reports the item it now shows.
        holder.view.setOnClickListener { onSelection(item) }

        item.indicator.let { indicator ->
            when (indicator) {
                // Every branch sets visibility, so a recycled row that showed a badge is hidden
                // again when the new item has none.
                null -> {
                    holder.indicatorView.visibility = GONE
                }
                MenuSelection.Indicator.SHARE -> {
                    holder.indicatorIconView.setImageResource(R.drawable.ic_device_share_24dp)
                    holder.indicatorView.visibility = VISIBLE
                }
                MenuSelection.Indicator.PAUSE -> {
                    holder.indicatorIconView.setImageResource(R.drawable.ic_pause_white_24dp)
                    holder.indicatorView.visibility = VISIBLE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_circlemenudialog, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = (view.findViewById(R.id.tv_circlemenudialogitem_title))

        val iconView: CircleImageView = (view.findViewById(R.id.iv_circlemenudialogitem_icon))

        /**
         * The colors are set once when the holder is created, not on each bind.
         */
        val batteryView: BatteryLayoutView =
            (view.findViewById<BatteryLayoutView>(R.id.battery_circlemenudialogitem)).apply {
                val color = ContextCompat.getColor(view.context, R.color.BeltavioBlack)
                setBorderColor(color)
                setFillColor(color)
            }

        val errorImageView: ImageView = (view.findViewById(R.id.iv_circlemenudialogitem_error))

        /**
         * This holds the badge, whose icon onBindViewHolder switches between share and pause.
         */
        val indicatorView: RelativeLayout = (view.findViewById(R.id.view_circlemenudialog_share))

        val indicatorIconView: ImageView = (view.findViewById(R.id.iv_shareicon_icon))
    }
}
