/*
 * Shows a short text badge by inflating a badge layout into this RelativeLayout and keeping its
 * text view for later updates.
 */
package com.beltavio.android.gps.features.navigation.view.ui.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.beltavio.android.gps.R

class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The layout is attached to this view, so the lookup searches its freshly inflated children.
     */
    private val textView: TextView = LayoutInflater.from(context)
        .inflate(R.layout.view_badge, this)
        .findViewById(R.id.tv_badge)

    fun setText(text: String) {
        textView.text = text
    }
}
