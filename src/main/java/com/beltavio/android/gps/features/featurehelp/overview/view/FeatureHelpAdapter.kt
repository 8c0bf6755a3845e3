package com.beltavio.android.gps.features.featurehelp.overview.view

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.featurehelp.common.FeatureHelpType

/**
 * Shows one card per Feature; tapping a card reports that feature's type to onFeatureClickAction.
 */
class FeatureHelpAdapter(

    val onFeatureClickAction: (FeatureHelpType) -> Unit

) : RecyclerView.Adapter<FeatureHelpAdapter.ViewHolder>() {

    /**
     * Every assignment replaces the whole list and rebinds all rows. There is no diffing, so an
     * equal list still triggers a full refresh.
     */
    var features : List<Feature> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        return features.size
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the [ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     *
     * Note that unlike [android.widget.ListView], RecyclerView will not call this method
     * again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only
     * use the `position`parameter while acquiring the related data item inside
     * this method and should not keep a copy of it. If you need the position of an item later
     * on (e.g. in a click listener), use [ViewHolder.getAdapterPosition] which will
     * have the updated adapter position.
     *
     * Override [.onBindViewHolder] instead if Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is looked up by the holder's current adapter position, not the position
        // argument.
        val feature = features[holder.adapterPosition]

        holder.featureIconView.setImageResource(feature.icon)

        // The drawable is null when the icon resource yields none, and the tint is then skipped.
        // mutate() gives this view its own drawable state, so the filter does not tint other users
        // of the same resource.
        val iconDrawable = holder.featureIconView.drawable
        iconDrawable?.mutate()
            ?.setColorFilter(ContextCompat.getColor(holder.featureIconView.context, R.color.BeltavioPrimary), PorterDuff.Mode.SRC_IN)

        holder.featureTextView.text = feature.name
        // The listener captures the feature bound just now. It is replaced on every bind, so a
        // recycled card always reports its current item.
        holder.cardView.setOnClickListener {
            onFeatureClickAction.invoke(feature.type)
        }
    }

    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.item_featurehelp, parent, false)
        return ViewHolder(view)
    }

    /**
     * Provide a direct reference to each of the views within a data item Used to cache the
     * views within the item layout for fast access.
     *
     * @param view The root view of this ViewHolder's item view. This view will be used as the
     * itemView of the ViewHolder object.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView : CardView = view.findViewById(R.id.card_featurehelp_feature)
        val featureTextView: TextView = view.findViewById(R.id.tv_featurehelp_title)
        val featureIconView: ImageView = view.findViewById(R.id.iv_featurehelp_icon)
    }

    /**
     * icon is a drawable resource id, tinted with the primary colour when bound.
     */
    data class Feature(val type: FeatureHelpType, val name: String, @DrawableRes val icon: Int)
}
