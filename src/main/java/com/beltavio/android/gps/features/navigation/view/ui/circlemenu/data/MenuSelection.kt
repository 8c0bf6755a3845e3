/*
 * Bundles one entry's id of any type, name, image, error level, battery level and optional
 * indicator into a single value. The image is one of three sealed sources (vector resource, PNG
 * resource or file path), and each takes its colour defaults from the shared companion values.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.beltavio.android.gps.R

/**
 * Being a data class, equality and hashing cover all six fields, batteryLevel included.
 */
data class MenuSelection<T>(
    val id: T,
    val name: String,
    val image: Image,
    val errorIcon: ErrorType,
    val batteryLevel: Float,
    val indicator: Indicator?
) {

    enum class ErrorType {
        CRITICAL, WARNING, NONE
    }

    enum class Indicator {
        PAUSE, SHARE
    }

    sealed class Image {
        companion object {
            @JvmField
            @ColorRes
            val defaultPetSelectorBackgroundColor = R.color.BeltavioDefault

            @JvmField
            @ColorRes
            val defaultPetSelectorColor = R.color.BeltavioGrayDisabled
        }

        data class Vector(
            @DrawableRes val vectorResource: Int,
            @DrawableRes val colorRes: Int? = null,
            @ColorRes val backgroundColor: Int = defaultPetSelectorBackgroundColor,
            @ColorRes val borderColor: Int = defaultPetSelectorColor
        ) : Image()

        /**
         * Unlike Vector, the background defaults to null here.
         */
        data class Png(
            @DrawableRes val drawableRes: Int,
            @ColorRes val backgroundColor: Int? = null,
            @ColorRes val borderColor: Int = defaultPetSelectorColor
        ) : Image()

        /**
         * The border here defaults to the background colour value.
         */
        data class File(
            val filePath: String,
            @ColorRes val borderColor: Int = defaultPetSelectorBackgroundColor
        ) : Image() {
            /**
             * Only the absolute path is kept, so the border colour takes its default.
             */
            constructor(file: java.io.File) : this(file.absolutePath)
        }
    }
}
