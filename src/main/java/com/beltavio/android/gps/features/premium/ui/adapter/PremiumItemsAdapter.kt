/*
 * Shows a fixed list of premium items as rows, each a MaterialLineLink with the item's title and
 * icon, and reports taps through a callback. onCreateViewHolder inflates a row and keeps its link
 * view in ViewHolder, and onBindViewHolder then fills that view for the item at each position.
 */
package com.beltavio.android.gps.features.premium.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.premium.data.PremiumItem
import com.beltavio.android.ui.feature.material.views.MaterialLineLink

class PremiumItemsAdapter(
    private val premiumList: List<PremiumItem>,
    private val premiumItemAction: (PremiumItem) -> Unit
) : RecyclerView.Adapter<PremiumItemsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = premiumList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.featureView) {
            val premiumItem = premiumList[position]

            // The lambda captures this position's item, so when a row is recycled it gets a new
            // action and never reports the item it showed before.
            openLinkAction = { premiumItemAction(premiumItem) }

            setValue(context.getString(premiumItem.title))

            setLeftIcon(premiumItem.icon, R.color.BeltavioPrimary)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_row_premium, parent, false)
        )
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val featureView: MaterialLineLink = view.findViewById(R.id.view_premiumrow_feature)
    }
}
