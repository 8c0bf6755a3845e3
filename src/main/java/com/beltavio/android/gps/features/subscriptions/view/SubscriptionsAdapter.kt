/*
 * Shows subscriptions in a RecyclerView, each row with name, status, tracker image, optional pet
 * image, a nested property list and an optional action button. Assigning `subscriptions` diffs the
 * new list against the old one, using `id` as the key, and dispatches the resulting updates.
 * Binding copies each item into its holder, and the holder forwards `properties` to the nested
 * adapter it created in `init`.
 */
package com.beltavio.android.gps.features.subscriptions.view

import android.annotation.SuppressLint
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.DataClassDiff
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import de.hdodenhof.circleimageview.CircleImageView

class SubscriptionsAdapter (
    val onClickAction: (Long) -> Unit
) : RecyclerView.Adapter<SubscriptionsAdapter.ViewHolder>() {

    var subscriptions: List<Subscription> = emptyList()
        set(value) {
            // The diff must be computed while `field` still holds the old list. Updates are
            // dispatched only after reassignment, so the adapter's callbacks already read the new
            // list.
            val result = DiffUtil.calculateDiff(DataClassDiff(field, value) { it.id })
            field = value
            result.dispatchUpdatesTo(this)
        }

    override fun getItemCount() = subscriptions.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = subscriptions[holder.adapterPosition]
        holder.name.text = item.name
        holder.status.text = item.status
        holder.properties = item.properties
        holder.trackerImage.setImageResource(item.trackerImage)
        holder.setPetImage(item.petImage)
        holder.setActionText(item.actionText)
        // The listener is replaced on every bind, so a recycled holder acts on its current item.
        // Items with null `actionText` ignore clicks.
        holder.actionButton.setOnClickListener {
            if (item.actionText != null) {
                onClickAction(item.id)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_subscription, parent, false)
    )

    @SuppressLint("SetTextI18n")
    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_subscription_name)
        val status: TextView = view.findViewById(R.id.tv_subscription_status)
        val trackerImage: ImageView = view.findViewById(R.id.iv_subscription_tracker)
        val actionButton = view.findViewById<ProgressButton>(R.id.btn_subscriptionitem_action)
        private val petImage: CircleImageView = view.findViewById(R.id.iv_subscription_pet)
        private val propertyView: RecyclerView = view.findViewById(R.id.rv_subscription_properties)

        // The cast relies on `init` having installed a `SubscriptionPropertiesAdapter` on
        // `propertyView`.
        var properties: List<SubscriptionPropertiesAdapter.Property> = emptyList()
            set(value) {
            field = value
            (propertyView.adapter as SubscriptionPropertiesAdapter).properties = value
        }

        fun setActionText(text: String?) {
            // Null text hides the button and blanks its text. The state is reset to ACTIVE on
            // every bind, so a recycled button does not keep an earlier item's state.
            actionButton.visibility = if (text != null) View.VISIBLE else View.GONE
            actionButton.textActive = text ?: ""
            actionButton.setState(ProgressButton.State.ACTIVE)
        }

        fun setPetImage(image: Subscription.PetImage?) {
            petImage.visibility = if (image != null) View.VISIBLE else View.GONE

            image?.let {
                when (it) {
                    is Subscription.PetImage.Vector -> {
                        // Clearing Glide first stops a file load started for a previously bound
                        // item from later overwriting this vector.
                        petImage.setDisableCircularTransformation(true)
                        Glide.with(petImage.context).clear(petImage)
                        petImage.setImageResource(it.image)
                    }
                    is Subscription.PetImage.File -> {
                        // File images are drawn as circles and loaded asynchronously from the
                        // path.
                        petImage.setDisableCircularTransformation(false)
                        Glide.with(petImage.context)
                            .load(it.filePath)
                            .into(petImage)
                    }
                }
            }
        }

        init {
            // Each holder gets its own nested adapter and a single 4dp spacing decoration. Doing
            // this in `init` keeps rebinding from stacking decorations.
            propertyView.adapter = SubscriptionPropertiesAdapter()
            propertyView.addItemDecoration(
                InBetweenSpacingItemDecoration(
                    4f.convertDpToPx().toInt()
                )
            )
        }
    }

    /**
     * Row model. `id` is the diff key and the value passed to `onClickAction`. `trackerImage` is
     * passed straight to `setImageResource`.
     */
    data class Subscription(
        val id: Long,
        val name: String,
        val status: Spanned,
        val trackerImage: Int,
        val petImage: PetImage?,
        val properties: List<SubscriptionPropertiesAdapter.Property>,
        val actionText: String?
    ) {
        /**
         * A null `PetImage` hides the pet view entirely.
         */
        sealed class PetImage {
            data class Vector(val image: Int): PetImage()
            data class File(val filePath: String): PetImage()
        }
    }
}
