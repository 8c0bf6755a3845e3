/*
 * Shows a list that mixes three kinds of rows: pending share requests with accept and decline
 * buttons, section headers, and accepted shares that can be tapped. Each RowItem carries its
 * ViewType, and getItemViewType returns that type's id. onCreateViewHolder inflates the layout and
 * holder that match the id, and onBindViewHolder hands the row to the holder's setData. The
 * constructor's click callbacks go into the holders when they are created, and each one receives
 * the remoteId of the row that was bound. Assigning rowItems redraws the whole list.
 */
package com.beltavio.android.gps.features.sharedtoyou.view.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.image.Placeholder

class SharedToYouAdapter(
        private val onAcceptClicked: (remoteId: String) -> Unit,
        private val onDeclineClicked: (remoteId: String) -> Unit,
        private val onAcceptedShareClicked: (remoteId: String) -> Unit
) : RecyclerView.Adapter<SharedToYouAdapter.ViewHolder>() {

    /**
     * Each subclass fixes its own ViewType in the super call, so a row's view type can never
     * disagree with its data class.
     */
    sealed class RowItem(val type: ViewType) {
        data class PendingRequest(
                val remoteId: String,
                val text: String,
                val avatar: AvatarImage
        ) : RowItem(ViewType.PENDING_REQUESTS)

        data class AcceptedRequest(
                val remoteId: String,
                val titleText: String,
                val subtitleText: String,
                val avatar: AvatarImage
        ) : RowItem(ViewType.ACCEPTED_REQUESTS)

        data class SectionHeader(val text: String, val description: String? = null) : RowItem(ViewType.SECTION_HEADER)
    }

    /**
     * Either a URL that Glide loads, with a drawable to show if loading fails, or a local drawable
     * that is set directly with no network load.
     */
    sealed class AvatarImage {
        data class Url(val url: String, @DrawableRes val loadingErrorPlaceholder: Int) : AvatarImage()
        data class Placeholder(@DrawableRes val resourceId: Int) : AvatarImage()
    }

    sealed class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each holder checks the row's subclass itself and returns without changes for any other
         * kind.
         */
        abstract fun setData(data: RowItem)

        class PendingRequests(
                private val view: View,
                private val onAcceptClicked: (remoteId: String) -> Unit,
                private val onDeclineClicked: (remoteId: String) -> Unit
        ) : ViewHolder(view) {
            private val title: TextView = view.findViewById(R.id.tv_pendingrow_title)
            private val avatarView: ImageView = view.findViewById(R.id.iv_pendingrow_avatar)
            private val btnAccept: TextView = view.findViewById(R.id.btn_pendingrow_accept)
            private val btnDecline: TextView = view.findViewById(R.id.btn_pendingrow_decline)

            override fun setData(data: RowItem) {
                // A row of the wrong kind leaves whatever this holder showed before in place.
                if (data !is RowItem.PendingRequest) return
                data.let {
                    title.text = it.text
                    when (val avatar = it.avatar) {
                        is AvatarImage.Url -> {
                            // The URL goes through Placeholder.getPetImage before loading, and the
                            // image is cropped to a circle; if the load fails, the row's
                            // loadingErrorPlaceholder drawable is shown.
                            Glide.with(view.context)
                                    .load(Placeholder.getPetImage(avatar.url))
                                    .apply(RequestOptions().circleCrop()
                                            .error(avatar.loadingErrorPlaceholder))
                                    .into(avatarView)
                        }
                        is AvatarImage.Placeholder -> {
                            // Clearing cancels any Glide load still running for this recycled
                            // view. Without it, a load started for an earlier row could finish
                            // later and overwrite the placeholder set below.
                            Glide.with(view.context).clear(avatarView)
                            avatarView.setImageResource(avatar.resourceId)
                        }
                    }
                    // The listeners are replaced on every bind so they capture this row's
                    // remoteId; otherwise a recycled view would report the id of the row it showed
                    // before.
                    btnAccept.setOnClickListener { _ -> onAcceptClicked.invoke(it.remoteId) }
                    btnDecline.setOnClickListener { _ -> onDeclineClicked.invoke(it.remoteId) }
                }
            }

        }

        class SectionHeader(view: View) : ViewHolder(view) {
            private val titleView: TextView = view.findViewById(R.id.tv_sectionheader_text)
            private val descriptionView: TextView = view.findViewById(R.id.tv_sectionheader_description)

            override fun setData(data: RowItem) {
                if (data !is RowItem.SectionHeader) return
                data.let {
                    titleView.text = it.text
                    // A null description clears the text, and the next line hides the view, so
                    // headers without a description take no space.
                    descriptionView.text = it.description
                    descriptionView.isVisible = it.description != null
                }
            }
        }

        class AcceptedRequests(
                private val view: View,
                private val onAcceptedShareClicked: (remoteId: String) -> Unit
        ) : ViewHolder(view) {
            private val title: TextView = view.findViewById(R.id.tv_follower_title)
            private val subtitle: TextView = view.findViewById(R.id.tv_follower_subtitle)
            private val avatarView: ImageView = view.findViewById(R.id.iv_follower_avatar)
            private val root: RelativeLayout = view.findViewById(R.id.rl_activeshares_root)
            private val overflowIcon: ImageView = view.findViewById(R.id.iv_follower_overflow)

            override fun setData(data: RowItem) {
                if (data !is RowItem.AcceptedRequest) return
                data.let {
                    title.text = it.titleText
                    subtitle.text = it.subtitleText

                    // Set on every bind, so the icon does not depend on what the view held before
                    // it was recycled.
                    overflowIcon.setImageResource(R.drawable.ic_more_vert_black54_24dp)

                    // Same avatar handling as in PendingRequests, including clearing Glide before
                    // a placeholder so a late load cannot replace it.
                    when (val avatar = it.avatar) {
                        is AvatarImage.Url -> {
                            Glide.with(view.context)
                                    .load(Placeholder.getPetImage(avatar.url))
                                    .apply(RequestOptions().circleCrop()
                                            .error(avatar.loadingErrorPlaceholder))
                                    .into(avatarView)
                        }
                        is AvatarImage.Placeholder -> {
                            Glide.with(view.context).clear(avatarView)
                            avatarView.setImageResource(avatar.resourceId)
                        }
                    }

                    // The whole row root is the touch target, and it reports the remoteId of the
                    // row bound most recently.
                    root.setOnClickListener { _ ->
                        onAcceptedShareClicked.invoke(it.remoteId)
                    }
                }
            }

        }
    }

    /**
     * The setter calls notifyDataSetChanged after every assignment, with no diffing, so even
     * assigning the same list rebinds all visible rows.
     */
    var rowItems: List<RowItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = rowItems.size

    /**
     * These ids are RecyclerView's integer view types and must stay distinct, because
     * onCreateViewHolder picks the layout by comparing against them.
     */
    enum class ViewType(val id: Int) {
        PENDING_REQUESTS(0),
        SECTION_HEADER(1),
        ACCEPTED_REQUESTS(2),
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with rowItems [SectionHeader, PendingRequest], position 1 returns
        // PENDING_REQUESTS.id, which is 0.
        return rowItems[position].type.id
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row is looked up by the holder's adapter position, not by the position parameter.
        holder.setData(rowItems[holder.adapterPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Inflates the given layout into the parent and wraps the view in a holder
        fun ViewGroup.inflate(@LayoutRes id: Int, viewFactory: (View) -> ViewHolder): ViewHolder {
            return LayoutInflater.from(context)
                    .inflate(id, parent, false)
                    .let(viewFactory)
        }

        // Any viewType without a branch here throws, so a new ViewType needs both a layout and a
        // holder added in this when.
        return when {
            viewType == ViewType.ACCEPTED_REQUESTS.id -> parent.inflate(R.layout.layout_row_activeshares) {
                ViewHolder.AcceptedRequests(it, onAcceptedShareClicked)
            }
            viewType == ViewType.SECTION_HEADER.id -> parent.inflate(R.layout.item_section_header) {
                ViewHolder.SectionHeader(it)
            }
            viewType == ViewType.PENDING_REQUESTS.id -> parent.inflate(R.layout.item_pending_requests) {
                ViewHolder.PendingRequests(it, onAcceptClicked, onDeclineClicked)
            }
            else -> throw IllegalArgumentException("unsupported view type")
        }
    }

}
