/*
 * A RecyclerView adapter shows one row per pet and tracker pairing: a pet card, a tracker card and
 * a round link button between them. Callers replace the whole list through linkRows. Its setter
 * diffs the old list against the new one with LinkRowDiff and sends only the changed positions to
 * the RecyclerView. onBindViewHolder picks a LinkDesign from which sides are present and from the
 * ownership, then sets up the button, the card callbacks, the texts and the battery. The pictures
 * go through ViewHolder helpers that switch between a loaded image, a placeholder and an add or
 * share icon.
 */
package com.beltavio.android.gps.features.trackerlink.view.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.BatteryLayoutView
import com.beltavio.android.gps.features.trackerlink.repository.data.PetTrackerLink
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.feature.material.views.SelectionImageView
import de.hdodenhof.circleimageview.CircleImageView

class TrackerLinkAdapter(
    context: Context,
    private val onLinkAction: (LinkRow.Tracker, LinkRow.Pet, PetTrackerLink.Ownership) -> Unit,
    private val onPetClicked: (LinkRow.Tracker?, LinkRow.Pet?, PetTrackerLink.Ownership) -> Unit,
    private val onTrackerClicked: (LinkRow.Tracker?, LinkRow.Pet?, PetTrackerLink.Ownership) -> Unit
) : RecyclerView.Adapter<TrackerLinkAdapter.ViewHolder>() {

    /**
     * Button appearance for one row: backgroundColor is a color resource id, since it is passed to
     * ContextCompat.getColor. A null onLinkAction leaves the button inert, and visibility takes a
     * View visibility constant.
     */
    data class LinkDesign(
        val backgroundColor: Int?,
        val onLinkAction: (() -> Unit)?,
        @DrawableRes val icon: Int?,
        val visibility: Int
    )

    /**
     * Either side may be null, and ownership then chooses the fallback texts and icons. A row with
     * neither pet nor tracker hides the link button.
     */
    data class LinkRow(
        val pet: Pet?,
        val tracker: Tracker?,
        val ownership: PetTrackerLink.Ownership
    ) {

        data class Tracker(
            val trackerId: Long,
            val hardwareId: String,
            val batteryLevel: Int,
            val image: Image
        )

        data class Pet(
            val petId: Long,
            val name: String,
            val image: Image
        )

        /**
         * File paths are loaded through Glide and cropped to a circle. Vector and Png are set as
         * resources with the circular crop turned off, and only Vector can carry a tint.
         */
        sealed class Image {

            data class Vector(
                @DrawableRes val icon: Int, @ColorRes val tint: Int? = null
            ) : Image()

            data class File(val filePath: String) : Image()

            data class Png(@DrawableRes val icon: Int) : Image()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val link: FloatingActionButton = view.findViewById(R.id.fab_trackerlink_link)

        val trackerText: TextView = view.findViewById(R.id.tv_trackerlink_tracker)
        /**
         * Border and fill get the same color once, when the holder is created. Binding only
         * changes the fill percentage and the visibility.
         */
        val trackerBattery: BatteryLayoutView = view.findViewById<BatteryLayoutView>(R.id.view_trackerlink_battery)
            .apply {
                ContextCompat.getColor(view.context, R.color.BeltavioBlack).let {
                    setBorderColor(it)
                    setFillColor(it)
                }
            }
        val trackerCard: CardView = view.findViewById(R.id.card_trackerlink_tracker)

        val petText: TextView = view.findViewById(R.id.tv_trackerlink_pet)
        val petCard: CardView = view.findViewById(R.id.card_trackerlink_pet)
        private val petImage: CircleImageView = view.findViewById(R.id.iv_trackerlink_pet)
        private val petSelectionView: SelectionImageView = view.findViewById(R.id.iv_trackerlink_petadd)
        private val shareView: ViewGroup = view.findViewById(R.id.view_trackerlink_share)
        private val shareIcon: ImageView = view.findViewById(R.id.iv_shareicon_icon)

        private val trackerImage: CircleImageView = view.findViewById(R.id.iv_trackerlink_tracker)
        private val trackerAddImage: RelativeLayout = view.findViewById(R.id.iv_trackerlink_trackeradd)

        /**
         * Every branch sets the view visible again, because setTrackerImage or setPetImage may
         * have hidden it for an earlier row. The resource branches clear Glide first, so a file
         * load started for a previous row of this recycled holder cannot replace the resource
         * afterwards.
         */
        private fun setImage(
            view: CircleImageView,
            image: LinkRow.Image
        ) {
            when (image) {
                is LinkRow.Image.File -> {
                    view.visibility = View.VISIBLE
                    view.setDisableCircularTransformation(false)

                    Glide.with(view).load(image.filePath).into(view)
                }
                is LinkRow.Image.Vector -> {
                    view.visibility = View.VISIBLE
                    Glide.with(view).clear(view)
                    view.setDisableCircularTransformation(true)
                    view.setImageResource(image.icon)

                    image.tint?.let {
                        // mutate gives this view its own drawable state, so the tint does not
                        // spread to other users of the same resource.
                        view.drawable?.mutate()?.setColorFilter(
                            ContextCompat.getColor(view.context, it), PorterDuff.Mode.SRC_IN
                        )
                    }
                }
                is LinkRow.Image.Png -> {
                    view.visibility = View.VISIBLE
                    Glide.with(view).clear(view)
                    view.setDisableCircularTransformation(true)
                    view.setImageResource(image.icon)
                }
            }
        }

        private fun showOrHideShareIcon(isVisible: Boolean) {
            if (isVisible) {
                shareIcon.setImageResource(R.drawable.ic_device_share_24dp)
                shareView.visibility = View.VISIBLE
            } else {
                shareView.visibility = View.GONE
            }
        }

        /**
         * With an image, the share badge shows only for Shared. Without one, Me shows an add icon
         * and Shared a share icon in the selection view, with the circle image hidden. Demo
         * instead shows a pet placeholder tinted primary in the circle image. For example, Shared
         * with no pet shows the share icon in petSelectionView, hides petImage and hides the
         * badge.
         */
        fun setPetImage(
            image: LinkRow.Image?, ownership: PetTrackerLink.Ownership
        ) {
            if (image != null) {
                setImage(petImage, image)
                petSelectionView.visibility = View.GONE

                val isShareIconVisible = when (ownership) {
                    PetTrackerLink.Ownership.Demo, PetTrackerLink.Ownership.Me -> false
                    PetTrackerLink.Ownership.Shared -> true
                }

                showOrHideShareIcon(isShareIconVisible)
            } else {
                val (icon, isPlaceholder) = when (ownership) {
                    PetTrackerLink.Ownership.Me -> Pair(R.drawable.ic_add_white_24dp, false)
                    PetTrackerLink.Ownership.Shared -> Pair(
                        R.drawable.ic_device_share_24dp, false
                    )
                    PetTrackerLink.Ownership.Demo -> Pair(
                        Placeholder.getPetPlaceholder(PetType.OTHER), true
                    )
                }

                if (isPlaceholder) {
                    setImage(
                        petImage, LinkRow.Image.Vector(icon, R.color.BeltavioPrimary)
                    )
                    petSelectionView.visibility = View.GONE
                } else {
                    petSelectionView.visibility = View.VISIBLE
                    petImage.visibility = View.GONE
                    petSelectionView.setIcon(icon)
                }

                showOrHideShareIcon(false)
            }
        }

        /**
         * A null image swaps the circle image for the add layout. setImage makes the circle
         * visible again when an image comes back.
         */
        fun setTrackerImage(image: LinkRow.Image?) {
            if (image == null) {
                trackerAddImage.visibility = View.VISIBLE
                trackerImage.visibility = View.GONE
            } else {
                trackerAddImage.visibility = View.GONE
                setImage(trackerImage, image)
            }
        }
    }

    /**
     * Two rows are the same item only when both trackerId and petId match, with null matching
     * null. So tracker 5 alone and tracker 5 linked to pet 7 count as different items. Contents
     * compare by data class equality, so a battery or image change rebinds the row.
     */
    class LinkRowDiff(
        private val oldItems: List<LinkRow>,
        private val newItems: List<LinkRow>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]

            return oldItem.tracker?.trackerId == newItem.tracker?.trackerId
                    && oldItem.pet?.petId == newItem.pet?.petId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldItems[oldItemPosition] == newItems[newItemPosition]
    }

    private val resources = context.resources

    var linkRows: List<LinkRow> = emptyList()
        set(value) {
            // The diff must read the old list before field is replaced, and the field must hold
            // the new list before dispatch. The dispatched notifications lead to rebinds that read
            // linkRows.
            val diffResult = DiffUtil.calculateDiff(LinkRowDiff(field, value))
            field = value
            diffResult.dispatchUpdatesTo(this)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_trackerlink, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val linkRow = linkRows[holder.adapterPosition]

        // Both sides present gives a link icon: Me uses primary with the action, Shared uses gray
        // with the action, and Demo uses primary with no action. Exactly one side gives a gray
        // unlink icon with no action. Neither side hides the button.
        val linkDesign = if (linkRow.pet != null && linkRow.tracker != null) {
            when (linkRow.ownership) {
                PetTrackerLink.Ownership.Me -> LinkDesign(
                    R.color.BeltavioPrimary,
                    {
                        onLinkAction.invoke(
                            linkRow.tracker, linkRow.pet, linkRow.ownership
                        )
                    },
                    R.drawable.ic_link_white_24dp,
                    View.VISIBLE
                )
                PetTrackerLink.Ownership.Shared -> LinkDesign(
                    R.color.BeltavioGray,
                    {
                        onLinkAction.invoke(
                            linkRow.tracker, linkRow.pet, linkRow.ownership
                        )
                    },
                    R.drawable.ic_link_white_24dp,
                    View.VISIBLE
                )
                PetTrackerLink.Ownership.Demo -> LinkDesign(
                    R.color.BeltavioPrimary, null, R.drawable.ic_link_white_24dp, View.VISIBLE
                )
            }
        } else if (linkRow.pet != null || linkRow.tracker != null) {
            LinkDesign(
                R.color.BeltavioGray, null, R.drawable.ic_unlink_white_24dp, View.VISIBLE
            )
        } else {
            LinkDesign(null, null, null, View.GONE)
        }

        val (color, onLinkAction, icon, visibility) = linkDesign

        // Without a tracker, the level falls back to 0 and the battery view is hidden.
        val (batteryLevel, batteryVisibility) =
            linkRow.tracker?.let { Pair(it.batteryLevel, View.VISIBLE) }
                ?: Pair(0, View.GONE)

        holder.link.run {
            // color is null only in the hidden case, so the earlier tint stays on a button nobody
            // sees.
            color?.let {
                backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, it))
            }
            // setOnClickListener makes the view clickable, so the flag is applied afterwards
            onLinkAction?.let { action ->
                setOnClickListener { action() }
                isClickable = true
            } ?: run {
                // The empty listener replaces an action left over from the row this holder showed
                // before. Clickability is then switched off after setOnClickListener has forced it
                // on.
                setOnClickListener {}
                isClickable = false
            }
            icon?.let { setImageResource(it) }
            this.visibility = visibility
        }

        // Both card callbacks receive the nullable tracker and pet, so the handler decides what an
        // empty side means, such as creating or assigning one.
        holder.trackerCard.setOnClickListener {
            onTrackerClicked.invoke(
                linkRow.tracker, linkRow.pet, linkRow.ownership
            )
        }

        holder.petCard.setOnClickListener {
            onPetClicked.invoke(
                linkRow.tracker, linkRow.pet, linkRow.ownership
            )
        }

        holder.trackerText.text = getTrackerText(linkRow)
        holder.petText.text = getPetText(linkRow)

        holder.trackerBattery.run {
            setFillPercentage(batteryLevel)
            this.visibility = batteryVisibility
        }

        holder.setTrackerImage(linkRow.tracker?.image)
        holder.setPetImage(linkRow.pet?.image, linkRow.ownership)
    }

    override fun getItemCount() = linkRows.size

    /**
     * The hardware id wins when there is a tracker. Otherwise a pet alone gives the assign tracker
     * text, and an empty row gives the activate tracker text. For example, pet Rex with no tracker
     * gives the assign text.
     */
    private fun getTrackerText(linkRow: LinkRow): String {
        var text = linkRow.tracker?.hardwareId

        if (text == null) {
            if (linkRow.pet != null) {
                text = resources.getString(R.string.trackerlink_assigntracker)
            }
        }

        return text ?: resources.getString(R.string.trackerlink_activatetracker)
    }

    /**
     * The pet name wins when there is a pet. Otherwise Demo and Shared have fixed labels, and Me
     * chooses between assign and create by whether a tracker is present.
     */
    private fun getPetText(linkRow: LinkRow): String {
        return linkRow.pet?.name ?: when (linkRow.ownership) {
            PetTrackerLink.Ownership.Demo -> resources.getString(R.string.all_demo)
            PetTrackerLink.Ownership.Shared -> resources.getString(R.string.all_share)
            PetTrackerLink.Ownership.Me -> {
                if (linkRow.tracker != null) resources.getString(R.string.trackerlink_assignpet)
                else resources.getString(R.string.trackerlink_createpet)
            }
        }
    }
}
