/*
 * Shows a referral link in a text view next to a share button, built by inflating a layout into
 * this RelativeLayout. The `link` property reads and writes that text view directly, and a tap on
 * the button is passed to the `onShareClicked` callback.
 */
package com.beltavio.android.gps.features.linkreferral.common.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.beltavio.android.gps.R

class PersonalLinkView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val linkView: TextView

    init {
        // Inflating with attachToRoot true adds the layout's children to this view, so the lookups
        // below search inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.view_personallink, this, true)
        linkView = view.findViewById<TextView>(R.id.tv_personallink_link)
        view.findViewById<FloatingActionButton>(R.id.fab_personallink_share).setOnClickListener {
            // A tap does nothing until a callback has been assigned.
            onShareClicked?.invoke()
        }
    }

    /**
     * No separate copy of the link is kept, so the getter returns whatever text the view currently
     * shows.
     */
    var link: String
        get() = linkView.text.toString()
        set(value) {
            linkView.text = value
        }

    var onShareClicked: (() -> Unit)? = null

}
