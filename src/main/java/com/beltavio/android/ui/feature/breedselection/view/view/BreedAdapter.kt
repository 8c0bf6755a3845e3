/*
 * A RecyclerView adapter lists breeds. Each row shows a name, optional alternative names and a
 * silhouette, coloured by whether that breed is selected. Callers swap in the whole list through
 * search, which rebinds every row. Clicking a row passes its breed id to the constructor's
 * callback. Selection state comes from the elements passed in, not from the adapter.
 */
package com.beltavio.android.ui.feature.breedselection.view.view

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.R

class BreedAdapter(private val breedSelectionAction: (String) -> Unit) :
    RecyclerView.Adapter<BreedAdapter.BreedViewHolder>() {

    private var searchableList = listOf<BreedElement>()

    /**
     * Both colours are resolved once, when the adapter is built, from LibApp's context.
     */
    private val selectedColor = ContextCompat.getColor(LibApp.getContext(), R.color.BeltavioPrimary)
    private val black54Color = ContextCompat.getColor(LibApp.getContext(), R.color.BeltavioBlackOpaque54)

    data class BreedElement(
        val id: String,
        val name: String,
        val alternatives: String,
        @DrawableRes val drawableId: Int,
        val isSelected: Boolean
    )

    override fun getItemCount() = searchableList.size

    /**
     * Replaces the list reference with no diffing, and notifyDataSetChanged rebinds all visible
     * rows.
     */
    fun search(breeds: List<BreedElement>) {
        searchableList = breeds
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BreedViewHolder, position: Int) {
        val breedElement = searchableList[holder.adapterPosition]

        holder.breedName.text = breedElement.name
        holder.alternativeName.text = breedElement.alternatives
        // isVisible = false sets the view to GONE, so rows with no alternatives take no space for
        // that line.
        holder.alternativeName.isVisible = breedElement.alternatives.isNotEmpty()
        holder.silhouette.setImageResource(breedElement.drawableId)

        // Both branches set every colour, because a recycled holder keeps the colours of the row
        // it last showed. SRC_IN tints only the silhouette's opaque pixels.
        if (breedElement.isSelected) {
            holder.view.setBackgroundColor(selectedColor)
            holder.breedName.setTextColor(Color.WHITE)
            holder.alternativeName.setTextColor(Color.WHITE)
            holder.silhouette.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)

        } else {
            holder.view.setBackgroundColor(Color.WHITE)
            holder.breedName.setTextColor(Color.BLACK)
            holder.alternativeName.setTextColor(black54Color)
            holder.silhouette.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        }

        // The listener is reset on each bind, so a recycled view reports this element's id and not
        // the previous one.
        holder.view.setOnClickListener {
            breedSelectionAction(breedElement.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreedViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_breedselection, parent, false)
        return BreedViewHolder(itemView)
    }

    /**
     * The findViewById lookups run once per holder, not on every bind.
     */
    class BreedViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        val breedName: TextView = view.findViewById(R.id.tv_listitem_breed_name)
        val alternativeName: TextView = view.findViewById(R.id.tv_listitem_breed_alternativenames)
        val silhouette: ImageView = view.findViewById(R.id.iv_listitem_breed_breedimage)
    }
}
