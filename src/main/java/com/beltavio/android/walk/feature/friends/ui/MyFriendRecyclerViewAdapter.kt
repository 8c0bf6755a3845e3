/*
 * Binds a list of Friend records to rows showing the full name and a round avatar. Assigning
 * values replaces the list and refreshes all rows, and getItemCount and onBindViewHolder both read
 * that list. The init block prepares options once, with the default-user drawable as both
 * placeholder and error image. Friends with a non-empty pictureId get their avatar loaded by Glide
 * from a URL built from the server address. All other friends get the default drawable directly.
 */
package com.beltavio.android.walk.feature.friends.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.R
import com.beltavio.android.walk.feature.friends.data.Friend

/**
 * [RecyclerView.Adapter] that can display a [Friend]
 */
class MyFriendRecyclerViewAdapter(
    private val context: Context
) : RecyclerView.Adapter<MyFriendRecyclerViewAdapter.ViewHolder>() {

    /**
     * Every assignment redraws every row, with no diffing, even when the new list equals the old
     * one.
     */
    var values: List<Friend> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val requestOptions: RequestOptions

    init {
        val requestOptions = RequestOptions()
        // May be null, and it is passed to both placeholder and error unchanged.
        val iconRes: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_defaultuser_primary_24dp)
        requestOptions.placeholder(iconRes)
        requestOptions.error(iconRes)
        this.requestOptions = requestOptions
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_friendfragment_firstname)
        val avatarView: ImageView = view.findViewById(R.id.iv_friendfragment_avatar)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val row = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_friend, parent, false)
        return ViewHolder(row)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = values[position]
        // Joins the names with one space, for example "Ana" and "Diaz" give "Ana Diaz". The lint
        // warning about concatenated text is suppressed for this.
        holder.name.text = item.firstName + " " + item.lastName
        // An empty id is treated the same as a missing one.
        if(item.pictureId != null && item.pictureId!!.isNotEmpty()) {
            Glide.with(context)
                .load(getProfileImageUrl(item.pictureId))
                .apply(requestOptions)
                .apply(
                    RequestOptions()
                        .circleCrop()
                )
                .into(holder.avatarView)
        } else {
            // Clearing cancels any load still pending for a recycled row, so an earlier friend's
            // picture cannot replace the default icon later.
            Glide.with(context).clear(holder.avatarView)
            holder.avatarView.setImageResource(R.drawable.ic_defaultuser_primary_24dp)
        }
    }

    override fun getItemCount(): Int = values.size

    private fun getProfileImageUrl(imageId: String?):String {
        // For example, pictureId "abc" gives serverUrl followed by
        // "/media/user_picture/abc.256_256_1.jpg".
        return Constants.getInstance().serverUrl + "/media/user_picture/$imageId.256_256_1.jpg"
    }

}
