/*
 * Shows a list of already formatted referrals as rows of the item_referralstats layout. The list
 * is fixed when the adapter is built, so new data needs a new adapter.
 */
package com.beltavio.android.gps.features.linkreferral.success.view.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.linkreferral.success.ReferralStats

class ReferralAdapter(val referrals: List<ReferralStats.View.Referral>) :
    androidx.recyclerview.widget.RecyclerView.Adapter<ReferralAdapter.ViewHolder>() {
    /**
     * Both text views are looked up once, when a row is inflated, so binding does not search the
     * row again.
     */
    class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.tv_referralstats_name)
        val dateView: TextView = view.findViewById(R.id.tv_referralstats_date)
    }

    override fun getItemCount() = referrals.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row only copies strings; all date formatting has already been done by the renderer.
        val referral = referrals[holder.adapterPosition]
        holder.nameView.text = referral.name
        holder.dateView.text = referral.referredAtDate
    }

    /**
     * attachToRoot is false because RecyclerView attaches rows itself; parent is still given so
     * the row gets layout params suited to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_referralstats, parent, false)
        )

}
