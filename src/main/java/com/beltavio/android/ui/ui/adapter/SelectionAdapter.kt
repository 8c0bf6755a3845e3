/*
 * Fills a RecyclerView from a fixed list of selections, inflating one item_selection view per
 * entry. Existing entries show a vector, a bordered vector or a file image, and tapping one passes
 * its id to onClickAction. New entries show the add layout instead, and tapping one calls
 * onNewAction. The view holder switches between the image and the add layout on every bind, so a
 * recycled view never keeps the other entry kind's state.
 */
package com.beltavio.android.ui.ui.adapter

import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beltavio.android.ui.R
import de.hdodenhof.circleimageview.CircleImageView

/***
 * Adapter showing a list of [Selection] items: existing entries and an entry for adding a new one.
 *
 */
class SelectionAdapter<T>(
    private val selections: List<Selection>,
    private val onClickAction: (T) -> Unit,
    private val onNewAction: () -> Unit
) : RecyclerView.Adapter<SelectionAdapter.ViewHolder>() {

    /**
     * The title is the text shown under the item for both kinds of entry.
     */
    sealed class Selection(val title: String) {
        class Existing<T>(name: String, val image: Image, val id: T) : Selection(name) {
            sealed class Image {
                class Vector(
                    @DrawableRes
                    val icon: Int,
                    @ColorRes
                    val tint: Int? = null
                ) : Image()

                class BorderedVector(
                    @DrawableRes
                    val icon: Int,
                    @ColorRes
                    val tint: Int? = null
                ) : Image()

                /**
                 * A path that Glide loads and shows cropped to a circle.
                 */
                class File(val path: String) : Image()
            }
        }

        class New(text: String) : Selection(text)
    }

    override fun getItemCount(): Int {
        return selections.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val selection = selections[holder.adapterPosition]

        holder.title.text = selection.title

        // Selection is sealed with only these two subclasses, so every item takes one of the
        // branches. The id is cast to T unchecked, so callers must build Existing entries with the
        // same T the adapter was created with.
        if (selection is Selection.Existing<*>) {
            @Suppress("UNCHECKED_CAST")
            selection as Selection.Existing<T>
            // The click listener is set again on each bind because a recycled holder would
            // otherwise keep the action of the item it showed before.
            holder.card.setOnClickListener {
                onClickAction(selection.id)
            }
            with(holder) { image.setImage(selection.image) }
        } else if (selection is Selection.New) {
            holder.card.setOnClickListener {
                onNewAction()
            }
            holder.setAddDrawable()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_selection, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val image: CircleImageView = view.findViewById(R.id.iv_selection_image)
        val imageAdd: RelativeLayout = view.findViewById(R.id.iv_selection_imageadd)
        val card: CardView = view.findViewById(R.id.card_selection_content)
        val title: TextView = view.findViewById(R.id.tv_selection_title)

        fun setAddDrawable() {
            imageAdd.visibility = View.VISIBLE
            image.visibility = View.GONE
        }

        /**
         * The extension is declared inside ViewHolder so it can hide imageAdd and read itemView
         * while its receiver is the image view.
         */
        fun CircleImageView.setImage(image: Selection.Existing.Image) {
            imageAdd.visibility = View.GONE
            this.visibility = View.VISIBLE

            when (image) {
                is Selection.Existing.Image.BorderedVector -> {
                    // LayerDrawable draws its layers in array order, so the circle background
                    // comes first and the icon is drawn on top of it.
                    val drawables = listOf(
                        AppCompatResources
                            .getDrawable(itemView.context, R.drawable.circle_newpet),
                        AppCompatResources
                            .getDrawable(itemView.context, image.icon)
                            ?.let { drawable ->
                                if (image.tint != null) {
                                    val color = ContextCompat.getColor(itemView.context, image.tint)
                                    // mutate() stops the color filter from spreading to other
                                    // drawables loaded from the same resource, which share state.
                                    drawable.mutate().apply {
                                        setColorFilter(color, PorterDuff.Mode.SRC_IN)
                                    }
                                } else {
                                    drawable
                                }
                            }
                    ).toTypedArray()

                    val layerDrawable = LayerDrawable(drawables)

                    visibility = View.VISIBLE

                    // Circular clipping is turned off so the layered circle and icon are drawn as
                    // they are.
                    setDisableCircularTransformation(true)
                    // Clearing cancels any Glide load still pending from an earlier File bind,
                    // which could otherwise replace this drawable when it finishes.
                    Glide.with(view.context).clear(this)
                    setImageDrawable(layerDrawable)
                }

                is Selection.Existing.Image.File -> {
                    // Circular clipping is turned back on for photos, because a recycled view may
                    // have had it turned off.
                    setDisableCircularTransformation(false)
                    Glide.with(view.context).load(image.path).into(this)
                }

                is Selection.Existing.Image.Vector -> {
                    setDisableCircularTransformation(true)
                    Glide.with(view.context).clear(this)
                    setImageResource(image.icon)

                    // The tint is applied after setImageResource because it has to act on the
                    // drawable that call just set.
                    image.tint?.let {
                        drawable?.mutate()?.setColorFilter(
                            ContextCompat.getColor(context, it),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            }
        }
    }
}
