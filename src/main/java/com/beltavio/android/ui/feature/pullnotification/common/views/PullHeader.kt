/*
 * Header view that inflates its layout into itself. It exposes the toolbar so callers can
 * configure it and loads a remote image into a private ImageView.
 */
package com.beltavio.android.ui.feature.pullnotification.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.beltavio.android.ui.R

class PullHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val imageView: ImageView
    val toolbar: Toolbar

    init {
        with(LayoutInflater.from(context).inflate(R.layout.view_pullheader, this)) {
            imageView = findViewById(R.id.iv_pullheader_image)
            toolbar = findViewById(R.id.toolbar_pullheader)
        }
    }

    fun setImageUrl(imageUrl: String) {
        // Glide is tied to this view's lifecycle. centerInside keeps the aspect ratio and only
        // scales the image down, so it fits inside the view without cropping.
        Glide.with(this).load(imageUrl).apply(RequestOptions().centerInside()).into(imageView)
    }
}
