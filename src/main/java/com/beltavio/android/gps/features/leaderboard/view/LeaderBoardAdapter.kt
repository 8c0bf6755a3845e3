/*
 * Shows a leaderboard in a RecyclerView with three row kinds: pet rows, dividers and an opt-out
 * row. Assigning `items` diffs the old and new lists with ItemDiff and sends the resulting updates
 * to the adapter. getItemViewType maps each Item to a ViewType id, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. Pet rows are bound by bindPetData, which
 * createStickyView also uses, so the sticky header drawn for StickyItemDecoration matches the
 * requested pet's row.
 */
package com.beltavio.android.gps.features.leaderboard.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.records.view.custom.PetPointsUnitView
import de.hdodenhof.circleimageview.CircleImageView

class LeaderBoardAdapter(
    val context: Context,
    val optOutClickAction: () -> Unit
) : RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>(),
    StickyItemDecoration.Listener {

    var items: List<Item> = listOf()
        set(value) {
            // The diff is computed before the field is replaced, because ItemDiff needs the old
            // list; updates are dispatched after the assignment so that bind callbacks read the
            // new list.
            val diff = DiffUtil.calculateDiff(ItemDiff(field, value))
            field = value
            diff.dispatchUpdatesTo(this@LeaderBoardAdapter)
        }

    /**
     * 12dp converted to pixels once: every badge's height, and the width of badges for short
     * ranks.
     */
    private val badgeSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.resources.displayMetrics).toInt()

    private val badgePadding =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics).toInt()

    override val stickyItemPosition: Int?
        get() {
            // Points at the first pet with isRequested set; for [Divider, Pet(isRequested=false)]
            // indexOfFirst gives -1, so there is no sticky item.
            val index = items.indexOfFirst { (it as? Item.Pet)?.isRequested == true }
            return if (index != -1) index else null
        }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The when covers every subtype of the sealed Item, so adding a new Item subtype requires
        // a new branch here.
        return when (items[position]) {
            Item.Divider -> ViewType.DIVIDER.id
            is Item.Pet -> ViewType.PET.id
            Item.OptOut -> ViewType.OPT_OUT.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ViewType.PET.id -> ViewHolder.Pet(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_leaderboard, parent, false)
            )
            ViewType.DIVIDER.id -> ViewHolder.Divider(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_leaderboarddivider, parent, false)
            )
            ViewType.OPT_OUT.id -> ViewHolder.OptOut(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_leaderboardoptout, parent, false)
            )
            else -> throw IllegalArgumentException("unsupported view type")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = items[holder.adapterPosition]

        when (item) {
            Item.Divider -> Unit // nothing to bind
            is Item.Pet -> bindPetData(holder as ViewHolder.Pet, item)
            Item.OptOut -> {
                // The listener is set again on each bind and calls the callback given to the
                // constructor.
                holder.itemView.setOnClickListener { optOutClickAction.invoke() }
            }
        }
    }

    private fun bindPetData(holder: ViewHolder.Pet, item: Item.Pet) {
        holder.nameView.text = item.name
        holder.nameView.setTextColor(item.fontColor)

        holder.badgeView.text = item.rank.toString()
        // Ranks with at most two characters, such as 7 or 42, get a fixed 12dp circle; a rank such
        // as 123 gets a pill that wraps its content, with 2dp of side padding.
        if (item.rank.toString().length <= 2) {
            holder.badgeView.layoutParams = holder.badgeView.layoutParams.apply {
                height = badgeSize
                width = badgeSize
            }
            // Measuring gives measuredWidth and measuredHeight, which setSize below uses for the
            // oval.
            holder.badgeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            holder.badgeView.setPadding(0, 0, 0, 0)
            holder.badgeView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setSize(holder.badgeView.measuredWidth, holder.badgeView.measuredHeight)
            }
        } else {
            holder.badgeView.layoutParams = holder.badgeView.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = badgeSize
            }
            holder.badgeView.setPadding(badgePadding, 0, badgePadding, 0)
            // Measured after the padding is set, so measuredWidth includes it; a measured width of
            // 40px gives a corner radius of 20.
            holder.badgeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            holder.badgeView.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = (holder.badgeView.measuredWidth / 2).toFloat()
            }
        }
        // SRC_IN recolours the badge shape with badgeColor and leaves its outline as it is.
        holder.badgeView.background?.mutate()?.setColorFilter(item.badgeColor, PorterDuff.Mode.SRC_IN)

        holder.badgeView.setTextColor(item.badgeTextColor)

        holder.petPointsView.petPoints = item.points
        holder.petPointsView.tintColor = item.fontColor

        // GONE also removes the share indicator's space from the row layout.
        holder.sharingStatusView.visibility = if (item.isShared) View.VISIBLE else View.GONE

        // load avatar
        when (val image = item.image) {
            is Item.Pet.Image.Url -> {
                // URL avatars are cropped to a circle, while vector avatars further down are drawn
                // without the circular crop.
                holder.avatarView.setDisableCircularTransformation(false)
                Glide.with(holder.nameView.context)
                    .load(image.url)
                    .into(holder.avatarView)
            }
            is Item.Pet.Image.Vector -> {
                holder.avatarView.setDisableCircularTransformation(true)
                // Clearing cancels any Glide load still pending on this recycled view, so a late
                // URL image can't replace the vector icon.
                Glide.with(holder.nameView.context).clear(holder.avatarView)
                // mutate keeps the tint on this drawable instance only; if getDrawable returns
                // null, the avatar keeps its previous image.
                AppCompatResources.getDrawable(context, image.resourceId)?.mutate()?.let {
                    it.setColorFilter(image.tintColor, PorterDuff.Mode.SRC_IN)
                    holder.avatarView.setImageDrawable(it)
                }
            }
        }

        // A null highlight clears the background, so a recycled row does not keep the colour of a
        // previous pet.
        item.highlightColor
            ?.also { color ->
                holder.backgroundView.setBackgroundColor(color)
            }
            ?: holder.backgroundView.setBackground(null)
    }

    /**
     * Inflates a separate view outside the adapter's holders; a position that is not a pet throws,
     * and stickyItemPosition only returns pet indexes.
     */
    override fun createStickyView(context: Context, parent: RecyclerView, position: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.item_leaderboard, parent, false)
            .also { view ->
                val holder = ViewHolder.Pet(view)
                val model = (items[position] as? Item.Pet) ?: throw IllegalStateException("sticky header must be a pet")
                bindPetData(holder, model)
            }
    }

    /**
     * These ids are returned by getItemViewType and matched again in onCreateViewHolder.
     */
    enum class ViewType(val id: Int) {
        PET(0),
        DIVIDER(1),
        OPT_OUT(2)
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        class Divider(view: View) : ViewHolder(view)

        class Pet(view: View) : ViewHolder(view) {
            /**
             * The row's root view, which bindPetData colours with the highlight.
             */
            val backgroundView: View = view
            val badgeView: TextView = view.findViewById(R.id.tv_leaderboard_badge)
            val nameView: TextView = view.findViewById(R.id.tv_leaderboard_name)
            val petPointsView: PetPointsUnitView = view.findViewById(R.id.v_leaderboard_petpoints)
            val avatarView: CircleImageView = view.findViewById(R.id.iv_leaderboard_avatar)
            val sharingStatusView: ViewGroup = view.findViewById(R.id.view_leaderboard_share)

            /**
             * The share icon never changes, so it is set once when the holder is created and not
             * on each bind.
             */
            init {
                view.findViewById<ImageView>(R.id.iv_shareicon_icon)
                    .setImageResource(R.drawable.ic_device_share_24dp)
            }
        }

        class OptOut(view: View) : ViewHolder(view)
    }

    sealed class Item {
        object Divider : Item()
        /**
         * Data class equality compares every field, and ItemDiff relies on this for both identity
         * and contents.
         */
        data class Pet(
            val rank: Int,
            val name: String,
            val image: Image,
            @ColorInt val highlightColor: Int?,
            val points: Int,
            @ColorInt val badgeColor: Int,
            @ColorInt val badgeTextColor: Int,
            val isShared: Boolean,
            val fontColor: Int,
            val isRequested: Boolean
        ) : Item() {
            sealed class Image {
                data class Url(val url: String) : Image()
                data class Vector(@DrawableRes val resourceId: Int, @ColorInt val tintColor: Int) : Image()
            }
        }

        object OptOut : Item()
    }

    class ItemDiff(private val oldList: List<Item>, private val newList: List<Item>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Dividers never count as the same item, so on each update they are removed and
            // inserted again instead of being kept.
            if (oldItem is Item.Divider || newItem is Item.Divider) return false
            // Identity here means full equality, so a pet whose points change counts as a
            // different item (a removal plus an insertion) and not as a changed one.
            return oldList[oldItemPosition] == newList[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
