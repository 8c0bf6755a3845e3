/*
 * Shows a sectioned, filterable list of sharing rows: a current-input row, active, pending and
 * expired shares, and two kinds of suggestion. setFollowerList stores the full FollowerList in
 * originalFollowerList. updateFollowerList then flattens it into ShareAdapterView rows with
 * optional Title headers. The visibleShares setter diffs and dispatches the change. The Filter
 * narrows originalFollowerList by a case-insensitive substring and sends the result back through
 * updateFollowerList. getItemViewType, onCreateViewHolder and onBindViewHolder must agree on the
 * view-type constants, and every row tap is forwarded to the listener.
 */
package com.beltavio.android.gps.features.share.view.ui.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.data.FollowerList
import com.beltavio.android.gps.features.share.util.OnListFragmentInteractionListener
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.ActiveShare
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.CurrentInput
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.ExpiredShare
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.FbSuggestion
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.PendingShare
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.Suggestion
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView.Title
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.utils.converter.TimeConverter

class ShareAdapter(
        private val context: Context,
        private val listener: OnListFragmentInteractionListener
) : RecyclerView.Adapter<ViewHolder>(), Filterable {

    /**
     * Active and pending shares share one view type and one layout. getItemViewType and
     * onCreateViewHolder must map each constant the same way.
     */
    companion object {
        const val TITLE = 1
        const val ACTIVE_OR_PENDING = 2
        const val EXPIRED = 3
        const val SUGGESTION = 4
        const val FB_SUGGESTION = 5
        const val CURRENT_INPUT = 6
    }

    /**
     * Built once per adapter from the constructor context, with the default avatar as both
     * placeholder and error image. Only suggestion and Facebook suggestion avatars use it, and
     * circleCrop is applied on top of it.
     */
    private val requestOptions: RequestOptions = RequestOptions().apply {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_defaultuser_primary_24dp)
        placeholder(drawable)
        error(drawable)
    }

    /**
     * Private so that only updateFollowerList changes the visible rows. As in the other adapter,
     * the diff is taken against the old list before `field` is replaced.
     */
    private var visibleShares: List<ShareAdapterView> = listOf()
        set(value) {
            val diffResult = DiffUtil.calculateDiff(ShareDiff(field, value))
            field = value
            diffResult.dispatchUpdatesTo(this)
        }

    /**
     * The unfiltered source for every filter pass. Only setFollowerList replaces it, so successive
     * queries never narrow an already filtered list.
     */
    private var originalFollowerList: FollowerList = FollowerList()

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android's Filter runs this on a worker thread and then hands the result to
             * publishResults on the UI thread. An empty constraint returns the stored original
             * list unchanged.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val filterResults = FilterResults()
                val string = constraint.toString()

                val filteredFollowerList = FollowerList()
                if (string.isNotEmpty()) {
                    // A non-empty query becomes currentInputText, so updateFollowerList puts a
                    // CurrentInput row at the top showing what was typed.
                    filteredFollowerList.currentInputText = string
                    // Both sides are lower-cased so the search ignores case
                    val lowerCaseString = string.lowercase()
                    filteredFollowerList.activeShares = originalFollowerList.activeShares.filter {
                        it.inviteeEmail.lowercase().contains(lowerCaseString)
                    }.toMutableList()
                    filteredFollowerList.uniqueInactiveShares = originalFollowerList.uniqueInactiveShares.filter {
                        it.lowercase().contains(lowerCaseString)
                    }.toMutableList()
                    filteredFollowerList.fbSuggestions = originalFollowerList.fbSuggestions.filter {
                        // First and last names are checked separately, so the query "ann lee"
                        // matches neither part of "Ann" "Lee".
                        it.firstName.lowercase().contains(lowerCaseString) || it.lastName.lowercase().contains(lowerCaseString)
                    }.toMutableList()
                    filteredFollowerList.suggestions = originalFollowerList.suggestions.filter {
                        it.name.lowercase().contains(lowerCaseString) || it.email.lowercase().contains(lowerCaseString)
                    }.toMutableList()
                    filterResults.values = filteredFollowerList
                } else {
                    filterResults.values = originalFollowerList
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Only the visible rows change here, and originalFollowerList keeps the full data
                // for the next query.
                updateFollowerList(results.values as FollowerList)
            }
        }
    }

    /**
     * areItemsTheSame is full equality, so DiffUtil never sees a row as changed in place. Any
     * edited row is dispatched as a removal plus an insertion.
     */
    class ShareDiff(val oldList: List<ShareAdapterView>,
                    val newList: List<ShareAdapterView>)
        : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            return oldList[oldPos] == newList[newPos]
        }

        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
            return areContentsTheSame(oldPos, newPos)
        }
    }

    class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_follower_devider)
        val infoButton: ImageView = view.findViewById(R.id.iv_follower_info)
    }

    /**
     * Unlike the rows in ActiveOrPendingSharesAdapter, this row takes taps on its overflow icon
     * and not on the whole row.
     */
    class ActiveOrPendingHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val emailView = view.findViewById<TextView>(R.id.tv_follower_title)
        private val statusView = view.findViewById<TextView>(R.id.tv_follower_subtitle)
        private val menuView = view.findViewById<ImageView>(R.id.iv_follower_overflow)
        private val avatarView = view.findViewById<ImageView>(R.id.iv_follower_avatar)

        fun setData(data: Data) {
            emailView.text = data.email

            if (data.status != null) {
                statusView.text = data.status
                statusView.visibility = View.VISIBLE
            } else {
                statusView.visibility = View.GONE
            }

            // A null URL cancels any Glide load still pending on this recycled view before the
            // default avatar is set.
            if (data.imageUrl != null) {
                Glide.with(itemView.context)
                        .load(data.imageUrl)
                        .apply(RequestOptions()
                                .circleCrop()
                                .error(R.drawable.ic_defaultuser_primary_24dp))
                        .into(avatarView)
            } else {
                Glide.with(itemView.context).clear(avatarView)
                avatarView.setImageResource(R.drawable.ic_defaultuser_primary_24dp)
            }

            menuView.setOnClickListener { data.onClick() }
        }

        data class Data(
                val email: String,
                val status: String?,
                val imageUrl: String?,
                val onClick: () -> Unit
        )
    }

    class ExpiredHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById(R.id.rl_follower_suggestionmainlayout)
        val nameView: TextView = view.findViewById(R.id.tv_followerrow_recentshares)
    }

    class SuggestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById(R.id.rl_follower_suggestionmainlayout)
        val nameView: TextView = view.findViewById(R.id.tv_suggestion_title)
        val emailView: TextView = view.findViewById(R.id.tv_suggestion_subtitle)
        val avatarView: ImageView = view.findViewById(R.id.iv_suggestion_avatar)
    }

    class FacebookSuggestionHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById(R.id.rl_follower_suggestionmainlayout)
        val nameView: TextView = view.findViewById(R.id.tv_fbsuggestion_title)
        val avatarView: ImageView = view.findViewById(R.id.iv_fbsuggestion_avatar)
    }

    class CurrentInputHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: RelativeLayout = view.findViewById(R.id.rl_follower_suggestionmainlayout)
        val text: TextView = view.findViewById(R.id.tv_followerrow_currenttext)
        val sendImageView: ImageView = view.findViewById(R.id.iv_followerrow_send)
    }

    override fun getItemCount(): Int {
        return visibleShares.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (visibleShares[position]) {
            is Title -> TITLE
            is ActiveShare, is PendingShare -> ACTIVE_OR_PENDING
            is ExpiredShare -> EXPIRED
            is Suggestion -> SUGGESTION
            is FbSuggestion -> FB_SUGGESTION
            is CurrentInput -> CURRENT_INPUT
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every branch below casts `share` to the type that getItemViewType assigned to this
        // position. A mismatch between the two would throw ClassCastException.
        val share = visibleShares[holder.adapterPosition]
        when (holder.itemViewType) {
            TITLE -> {
                share as Title
                (holder as TitleHolder).run {
                    titleView.text = share.title
                    if (share.infoClickAction != null) {
                        infoButton.visibility = View.VISIBLE
                        infoButton.setOnClickListener { share.infoClickAction.invoke() }
                    } else {
                        infoButton.visibility = View.GONE
                    }
                }
            }
            ACTIVE_OR_PENDING -> {
                // Running on the item view's context lets getString be called directly and `this`
                // be passed to the time formatter.
                holder.itemView.context.run {
                    (holder as ActiveOrPendingHolder).setData(when (share) {
                        is ActiveShare -> {
                            ActiveOrPendingHolder.Data(
                                    share.email,
                                    if (share.shareModel.expiresAt == 0.0) {
                                        getString(R.string.follower_indefinitely)
                                    } else {
                                        // expiresAt is multiplied by 1000 before formatting, as in
                                        // ActiveOrPendingSharesAdapter. For example, 60.0 becomes
                                        // 60000.0.
                                        getString(R.string.follower_shareduntil, TimeConverter.getDateTimeFormatter(this).format(share.shareModel.expiresAt * 1000))
                                    },
                                    Placeholder.getUserImgUrl(share.shareModel.inviteeId),
                                    { listener.onListFragmentInteraction(share) }
                            )
                        }
                        is PendingShare -> {
                            ActiveOrPendingHolder.Data(
                                    share.email,
                                    null,
                                    Placeholder.getUserImgUrl(share.shareModel.inviteeId),
                                    { listener.onListFragmentInteraction(share) }
                            )
                        }
                        else -> {
                            // This branch cannot be reached, because ACTIVE_OR_PENDING is assigned
                            // only to ActiveShare and PendingShare. It exists so that `when`
                            // yields a Data in every case.
                            throw IllegalArgumentException("invalid type")
                        }
                    })
                }
            }
            EXPIRED -> {
                share as ExpiredShare
                (holder as ExpiredHolder).run {
                    nameView.text = share.email
                    rootView.setOnClickListener { listener.onListFragmentInteraction(share) }
                }
            }
            SUGGESTION -> {
                share as Suggestion
                (holder as SuggestionHolder).run {
                    nameView.text = share.name
                    emailView.text = share.email
                    // A null photo URI cancels the view's pending Glide request and shows the
                    // default avatar, so a recycled row keeps no stale picture.
                    if (share.photoUri != null) {
                        Glide.with(itemView.context)
                                .load(share.photoUri)
                                .apply(requestOptions)
                                .apply(RequestOptions().circleCrop())
                                .into(avatarView)
                    } else {
                        Glide.with(itemView.context).clear(avatarView)
                        avatarView.setImageResource(R.drawable.ic_defaultuser_primary_24dp)
                    }
                    rootView.setOnClickListener { listener.onListFragmentInteraction(share) }
                }
            }
            FB_SUGGESTION -> {
                share as FbSuggestion
                (holder as FacebookSuggestionHolder).run {
                    // A null first or last name would be rendered as the text "null".
                    nameView.text = "${share.firstName} ${share.lastName}"
                    if (share.profilePictureId != null) {
                        Glide.with(itemView.context)
                                .load(Placeholder.getProfileImageUrl(share.profilePictureId))
                                .apply(requestOptions)
                                .apply(RequestOptions().circleCrop())
                                .into(avatarView)
                    } else {
                        Glide.with(itemView.context).clear(avatarView)
                        avatarView.setImageResource(R.drawable.ic_defaultuser_primary_24dp)
                    }
                    rootView.setOnClickListener { listener.onListFragmentInteraction(share) }
                }
            }
            CURRENT_INPUT -> {
                share as CurrentInput
                (holder as CurrentInputHolder).run {
                    text.text = share.inputText
                    // Only input that fully matches the email pattern tints the send icon with the
                    // primary colour and forwards taps. Otherwise the icon turns gray and a no-op
                    // listener replaces any listener left from an earlier bind. `context` here is
                    // the adapter's constructor context.
                    if (share.inputText.isValidEmail()) {
                        sendImageView.setColorFilter(ContextCompat.getColor(context, R.color.BeltavioPrimary), PorterDuff.Mode.SRC_IN)
                        rootView.setOnClickListener { listener.onListFragmentInteraction(share) }
                    } else {
                        sendImageView.setColorFilter(ContextCompat.getColor(context, R.color.BeltavioGray), PorterDuff.Mode.SRC_IN)
                        rootView.setOnClickListener { /* do nothing */ }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each view type resolves to a layout and a holder constructor reference. The two are
        // paired so that each holder's findViewById calls run against the layout built for it.
        val (layoutId: Int,
                viewHolderClass: (View) -> ViewHolder) = when (viewType) {
            TITLE -> R.layout.layout_row_follower_devider to ::TitleHolder
            ACTIVE_OR_PENDING -> R.layout.layout_row_follower to ::ActiveOrPendingHolder
            EXPIRED -> R.layout.layout_row_follower_recentshares to ::ExpiredHolder
            SUGGESTION -> R.layout.layout_row_follower_suggestions to ::SuggestionHolder
            FB_SUGGESTION -> R.layout.layout_row_follower_fbsuggestions to ::FacebookSuggestionHolder
            CURRENT_INPUT -> R.layout.layout_row_follower_currentitem to ::CurrentInputHolder
            else -> throw IllegalArgumentException("Invalid view type")
        }
        return viewHolderClass(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
    }

    /**
     * Replaces the filter's source and shows it unfiltered. Any query already typed is not applied
     * again until the filter runs once more.
     */
    fun setFollowerList(followerList: FollowerList) {
        originalFollowerList = followerList
        updateFollowerList(followerList)
    }

    /**
     * Rows are built in a fixed order: current input, active, pending, expired, Facebook
     * suggestions, then suggestions.
     */
    fun updateFollowerList(followerList: FollowerList) {
        val listItems = mutableListOf<ShareAdapterView>()

        // An empty list adds nothing, not even its title. Each mapped element becomes one row
        // after the optional Title.
        fun <T> addSection(typeList: List<T>,
                           @StringRes title: Int,
                           showTitle: Boolean = true,
                           onInfoClicked: (() -> Unit)?,
                           mapper: (T) -> ShareAdapterView) {
            if (typeList.isNotEmpty()) {
                // The current-input section passes 0 as the title with showTitle false, so
                // getString never receives 0.
                if (showTitle) listItems.add(Title(context.getString(title), onInfoClicked))
                listItems.addAll(typeList.map(mapper))
            }
        }

        followerList.currentInputText?.let {
            addSection(listOf(it), 0, false, null) {
                CurrentInput(it)
            }
        }
        addSection(followerList.activeShares, R.string.share_activeshares, onInfoClicked = null) {
            ActiveShare(it.inviteeEmail, it)
        }
        addSection(followerList.pendingShares, R.string.share_pendingshares, onInfoClicked = null) {
            PendingShare(it.inviteeEmail, it)
        }
        // The last three sections share the favourites title, and each showTitle condition lets it
        // appear only above the first non-empty one. For example, with no expired shares, 2
        // Facebook suggestions and 3 suggestions, the title appears before the Facebook rows only.
        addSection(followerList.uniqueInactiveShares, R.string.followerrow_favourites, followerList.uniqueInactiveShares.isNotEmpty(), { listener.onInfoClicked() }) {
            ExpiredShare(it)
        }
        addSection(followerList.fbSuggestions, R.string.followerrow_favourites, followerList.fbSuggestions.isNotEmpty() && followerList.uniqueInactiveShares.isEmpty(), { listener.onInfoClicked() }) {
            FbSuggestion(it.firstName, it.lastName, it.pictureId, it.userId)
        }
        addSection(followerList.suggestions, R.string.followerrow_favourites, followerList.fbSuggestions.isEmpty() && followerList.suggestions.isNotEmpty() && followerList.uniqueInactiveShares.isEmpty(), { listener.onInfoClicked() }) {
            Suggestion(it.name, it.email, it.photoUri)
        }

        // Assigning this list runs the diff in the visibleShares setter.
        visibleShares = listItems
    }
}

fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
