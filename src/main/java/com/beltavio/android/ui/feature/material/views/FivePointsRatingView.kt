/*
 * Shows five tappable icons and an optional caption, tinting the first `rating` icons with the
 * accent color and the rest with a dimmed color. Tapping icon n sets rating to n and then calls
 * ratingClickAction with it, so the tint and caption refresh before the callback runs.
 * enableRatingsText makes the caption visible and supplies its texts, which are indexed by rating
 * minus one. lockStars and unlockStars toggle the enabled state of all five icons together.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.beltavio.android.ui.R

class FivePointsRatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Changing the icon replaces each image's drawable, which drops any tint set on the old
     * drawable, so every icon is re-tinted right away against the current rating.
     */
    @DrawableRes
    var ratingIcon: Int = 0
        set(@DrawableRes ratingIcon) {
            field = ratingIcon
            ratingViews.forEachIndexed { index, imageView ->
                imageView.setImageResource(ratingIcon)
                setColorResFilter(imageView, if (rating > index) selectedColor else unselectedColor)
            }
        }


    private val ratingsTextView: TextView

    private var ratingsTexts: List<String>? = null

    /**
     * Runs only after a tap has already updated rating; setting rating from code does not call it.
     */
    var ratingClickAction: ((Int) -> Unit)? = null

    var rating: Int = 0
        set(rating) {
            // Setting the same value returns early, so tapping the already selected icon leaves
            // tint and caption untouched, though the click callback still runs.
            if (rating == field) return

            setRatingText(rating)
            // Example: rating 3 tints indexes 0 to 2 as selected and 3 and 4 as unselected,
            // because the check is rating > index.
            ratingViews.forEachIndexed { index, imageView ->
                setColorResFilter(imageView, if (rating > index) selectedColor else unselectedColor)
            }
            field = rating
        }

    private val ratingViews: List<ImageView>

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_fivestarrating, this)

        ratingsTextView = view.findViewById(R.id.tv_fivestarrating_rating)

        ratingViews =
            listOf(
                R.id.iv_fivestarrating_star1,
                R.id.iv_fivestarrating_star2,
                R.id.iv_fivestarrating_star3,
                R.id.iv_fivestarrating_star4,
                R.id.iv_fivestarrating_star5
            )
                .map { view.findViewById(it) }

        ratingViews.forEachIndexed { index, imageView ->
            imageView.setOnClickListener {
                rating = index + 1
                ratingClickAction?.invoke(rating)
            }
        }

        // Assigned last because its setter reads ratingViews, which must already be built; with
        // rating still 0, every icon starts unselected.
        ratingIcon = R.drawable.ic_paw_white_24dp
    }

    private fun setColorResFilter(imageView: ImageView, @ColorRes color: Int) {
        // Mutate so the tint only applies to this view's drawable
        imageView.drawable?.apply {
            mutate()?.apply {
                // SRC_IN keeps the icon's shape and replaces its colors with the resolved color.
                setColorFilter(ContextCompat.getColor(imageView.context, color), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * A rating with no matching entry, including 0, or no list set yet, gives empty text.
     */
    private fun setRatingText(rating: Int) {
        // Ratings start at 1, the texts at index 0
        ratingsTextView.text = ratingsTexts?.getOrNull(rating - 1) ?: ""
    }

    /**
     * Can be called before or after the rating is set, because it refreshes the caption for the
     * current rating immediately.
     */
    fun enableRatingsText(ratingsTexts: List<String>) {
        ratingsTextView.visibility = View.VISIBLE
        this.ratingsTexts = ratingsTexts
        setRatingText(rating)
    }

    /**
     * Disabled views deliver no clicks, so neither rating nor ratingClickAction changes while
     * locked.
     */
    fun lockStars() {
        ratingViews.forEach { it.isEnabled = false }
    }

    fun unlockStars() {
        ratingViews.forEach { it.isEnabled = true }
    }

    companion object {

        @ColorRes
        private val selectedColor = R.color.BeltavioAccent

        @ColorRes
        private val unselectedColor = R.color.BeltavioBlackOpaque54
    }
}
