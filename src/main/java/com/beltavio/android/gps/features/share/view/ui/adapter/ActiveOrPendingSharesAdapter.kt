/*
 * Renders a list of shares, each either active or pending, as RecyclerView rows. Assigning
 * `shares` diffs the new list against the old one through ActiveSharesDiff and dispatches only the
 * changed positions. onBindViewHolder turns each Share into a holder Data with the status text,
 * avatar id, overflow icon and click callback, and the holder applies it to its views. A tap on a
 * row's root passes that row's Share to the constructor callback.
 */
package com.beltavio.android.gps.features.share.view.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.ShareOverviewView.Share
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.utils.converter.TimeConverter
import java.util.Date

/**
 * This adapter is responsible for showing the share overview of active and pending shares
 */
class ActiveOrPendingSharesAdapter(
    private val context: Context,
    private val onActiveShareClickAction: (Share) -> Unit
) : RecyclerView.Adapter<ActiveOrPendingSharesAdapter.ActiveOrPendingHolder>() {

    var shares: List<Share> = listOf()
        set(value) {
            // The diff runs before `field` is replaced, while the old list is still available to
            // compare. The field must hold the new list before dispatch, because the dispatched
            // notifications make the adapter read getItemCount and bind the new rows. The diff is
            // computed synchronously on the thread that sets `shares`.
            val diff = ActiveSharesDiff(field, value)
            val diffResult = DiffUtil.calculateDiff(diff)
            field = value
            diffResult.dispatchUpdatesTo(this)
        }

    override fun getItemCount(): Int {
        return shares.size
    }

    override fun onBindViewHolder(holder: ActiveOrPendingHolder, position: Int) {
        val share = shares[holder.adapterPosition]
        // Only an active share has a status line, and a pending share gets null so the holder
        // hides that line. An expiresAt of exactly 0.0 means the share has no end.
        val status = when (share) {
            is Share.Active -> if (share.expiresAt == 0.0) {
                context.getString(R.string.follower_indefinitely)
            } else {
                val timeFormat = TimeConverter.getDateTimeFormatter(context)
                // expiresAt is given in seconds
                val dateFormat = timeFormat.format(Date((share.expiresAt * 1000).toLong()))
                // For example, an expiresAt of 3600.0 becomes Date(3600000) and is formatted into
                // the follower_shareduntil string.
                context.getString(R.string.follower_shareduntil, dateFormat)
            }
            is Share.Pending -> null
        }
        // Active rows get a delete icon and an avatar id. Pending rows get a more-vert icon and no
        // id, so they show the default avatar.
        val data = ActiveOrPendingHolder.Data(
            email = share.email,
            status = status,
            inviteeId = when (share) {
                is Share.Pending -> null
                is Share.Active -> share.inviteeId
            },
            onClick = { onActiveShareClickAction(share) },
            overflowIcon = when (share) {
                is Share.Active -> R.drawable.ic_delete_24dp
                is Share.Pending -> R.drawable.ic_more_vert_black54_24dp
            }
        )
        holder.setData(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveOrPendingHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_row_activeshares, parent, false)
        return ActiveOrPendingHolder(view)
    }

    class ActiveOrPendingHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val emailView: TextView = view.findViewById(R.id.tv_follower_title)
        private val statusView: TextView = view.findViewById(R.id.tv_follower_subtitle)
        private val avatarView: ImageView = view.findViewById(R.id.iv_follower_avatar)
        private val root: RelativeLayout = view.findViewById(R.id.rl_activeshares_root)
        private val overflowIcon: ImageView = view.findViewById(R.id.iv_follower_overflow)

        /**
         * Every view is written on each bind, because recycled holders still carry the previous
         * row's text, visibility, image and listener.
         */
        fun setData(data: Data) {
            emailView.text = data.email
            data.status?.let {
                statusView.text = data.status
                statusView.visibility = View.VISIBLE
            } ?: run {
                statusView.visibility = View.GONE
            }
            overflowIcon.setImageResource(data.overflowIcon)
            // A null or blank id cancels any Glide load still pending on this view before the
            // default image is set. Otherwise an earlier request could later overwrite the avatar
            // of a recycled row.
            if (!data.inviteeId.isNullOrBlank()) {
                Glide.with(MyApplication.context)
                    .load(Placeholder.getUserImgUrl(data.inviteeId))
                    .apply(
                        RequestOptions()
                            .circleCrop()
                            .error(R.drawable.ic_defaultuser_primary_24dp)
                    )
                    .into(avatarView)
            } else {
                Glide.with(MyApplication.context).clear(avatarView)
                avatarView.setImageResource(R.drawable.ic_defaultuser_primary_24dp)
            }
            // The listener is replaced on every bind, so a tap always reports the share that is
            // currently bound.
            root.setOnClickListener {
                data.onClick()
            }
        }

        data class Data(
            val email: String,
            val status: String?,
            val inviteeId: String?,
            val onClick: () -> Unit,
            val overflowIcon: Int
        )
    }

    /**
     * Rows count as the same item when their `id` matches. They count as unchanged only when the
     * two Share values are equal under ==, so an edited share at the same id is updated in place.
     */
    class ActiveSharesDiff(
        val oldList: List<Share>,
        val newList: List<Share>
    ) :
        DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].id == newList[newItemPosition].id

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
