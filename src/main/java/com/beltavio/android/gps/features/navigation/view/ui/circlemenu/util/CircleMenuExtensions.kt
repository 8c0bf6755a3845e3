/*
 * Helpers that draw a MenuSelection.Image into a CircleImageView and size things in dp. A File
 * image is loaded through Glide only if the path exists. A Vector image turns off the circular
 * crop and is drawn as a layered drawable: a rounded background, the tinted vector and a border
 * ring. A Png image is loaded from a resource through Glide, with an optional circle background.
 * File and Png images share setBorder, which uses getDp for the 2dp width.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.util

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import android.util.TypedValue

import androidx.annotation.ColorRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.bumptech.glide.Glide
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

internal fun DisplayMetrics.getDp(valueInDp: Float): Int {
    // applyDimension returns a float in pixels, and toInt drops the fraction. For example, 1dp at
    // density 2.625 gives 2.625, which becomes 2px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, this).toInt()
}

internal infix fun MenuSelection.Image.into(imageView: CircleImageView) {
    when (this) {
        is MenuSelection.Image.File -> {
            // The circular crop is turned back on because the same view may have shown a Vector
            // image before, which turns it off.
            imageView.isDisableCircularTransformation = false
            imageView.setBorder(borderColor)

            // If the file is missing, nothing is loaded and the view keeps whatever image it
            // showed before.
            File(filePath).takeIf { it.exists() }?.let {
                Glide.with(imageView)
                    .load(it.absolutePath)
                    .into(imageView)
            }
        }
        is MenuSelection.Image.Vector -> {
            // The crop is turned off because the layered drawable below draws its own rounded
            // shape and border.
            imageView.isDisableCircularTransformation = true
            imageView.setImageResource(vectorResource)

            val context = imageView.context
            var vectorImage = AppCompatResources.getDrawable(context, vectorResource)
            this.colorRes
                ?.let { color ->
                    val colorResId = ContextCompat.getColor(context, color)
                    // mutate gives this drawable its own state, so the tint does not reach other
                    // drawables loaded from the same resource. A null drawable stays null.
                    vectorImage = vectorImage?.mutate()?.apply {
                        setColorFilter(colorResId, PorterDuff.Mode.SRC_IN)
                    } ?: vectorImage
                }

            val displayMetrics = imageView.resources.displayMetrics
            val dpBorderSize = displayMetrics.getDp(1f).toFloat()
            // A 56dp radius is large enough that both shapes are drawn fully rounded on a small
            // icon.
            val dpCornerRadius = displayMetrics.getDp(56f).toFloat()

            val backgroundDrawable = GradientDrawable().apply {
                setColor(
                    ContextCompat.getColor(
                        context,
                        backgroundColor
                    )
                )
                cornerRadius = dpCornerRadius
            }

            val borderDrawable = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
                cornerRadius = dpCornerRadius
                setStroke(
                    dpBorderSize.toInt(),
                    ColorUtils.compositeColors(
                        ContextCompat.getColor(
                            context,
                            borderColor
                        ),
                        Color.WHITE
                    )
                )
            }

            // Rounded background, the tinted vector on top and a thin border ring above it
            val layerDrawable = LayerDrawable(arrayOf(backgroundDrawable, vectorImage, borderDrawable))
            imageView.setImageDrawable(layerDrawable)
        }
        is MenuSelection.Image.Png -> {
            imageView.isDisableCircularTransformation = false
            imageView.setBorder(borderColor)

            // A null backgroundColor leaves any circle background set earlier unchanged.
            backgroundColor?.let {
                val colorId = ContextCompat.getColor(
                    imageView.context,
                    it
                )
                imageView.setCircleBackgroundColor(colorId)
            }
            Glide.with(imageView)
                .load(drawableRes)
                .into(imageView)
        }
    }
}

/**
 * The argument is a colour resource, which is resolved to a colour int before use. The border
 * width is BORDER_WIDTH dp converted to whole pixels.
 */
fun CircleImageView.setBorder(@ColorRes borderColor: Int) {
    val borderColorId = ContextCompat.getColor(context, borderColor)
    setBorderColor(borderColorId)

    val displayMetrics = context.resources.displayMetrics
    val dpSize = displayMetrics.getDp(BORDER_WIDTH)
    setBorderWidth(dpSize)
}

/**
 * Given in dp and converted to pixels by getDp inside setBorder.
 */
const val BORDER_WIDTH = 2f
