/*
 * A compound view for one record row, with a title, an optional subtitle, an optional period
 * badge, an icon and a nested PetPointsUnitView. Each property setter stores the value and updates
 * its child view right away, so the row always shows the last values assigned.
 */
package com.beltavio.android.gps.features.records.view.custom

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R
import kotlin.jvm.JvmOverloads

class RecordView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    enum class BadgeType {
        WEEK,
        MONTH,
        DAY
    }

    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_record, this)

    private val titleView = view.findViewById<TextView>(R.id.tv_records_title)
    private val subtitleView = view.findViewById<TextView>(R.id.tv_records_subtitle)
    private val badgeView = view.findViewById<TextView>(R.id.tv_records_badge)
    private val iconView = view.findViewById<ImageView>(R.id.iv_records_icon)
    private val petPointsUnitView = view.findViewById<PetPointsUnitView>(R.id.v_records_petpoints)

    var title = ""
        set(value) {
            field = value
            titleView.text = field
        }

    var subTitle: String? = null
        set(value) {
            field = value
            // GONE rather than INVISIBLE, so a missing subtitle takes no layout space.
            subtitleView.visibility = if (value == null) View.GONE else View.VISIBLE
            subtitleView.text = value
        }

    var badge: BadgeType? = null
        set(value) {
            field = value

            // Both vals are assigned exactly once in every branch of the when below, which also
            // covers null.
            val visibility: Int
            val text: String

            // Null hides the badge and clears its text; each BadgeType shows its own abbreviation
            // string.
            when (value) {
                null -> {
                    visibility = View.GONE
                    text = ""
                }
                BadgeType.WEEK -> {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.gamification_weekabbrevation)
                }
                BadgeType.MONTH -> {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.gamification_monthabbrevation)
                }
                BadgeType.DAY -> {
                    visibility = View.VISIBLE
                    text = context.getString(R.string.gamification_dayabbrevation)
                }
            }

            badgeView.visibility = visibility
            badgeView.text = text
        }

    var petPoints: Int? = null
        set(value) {
            field = value
            // Passed on to the nested unit view, which shows its "no data" text for null.
            petPointsUnitView.petPoints = value
        }

    /**
     * icon is a drawable resource id, and tint is a color resource id that ContextCompat.getColor
     * resolves. tint is not a color int.
     */
    fun setIcon(icon: Int, tint: Int?) {
        iconView.setImageResource(icon)

        if (tint != null) {
            // When tint is null the icon keeps its own colors. mutate() keeps the filter off
            // drawables that share the same resource state.
            val drawable = iconView.drawable
            drawable?.mutate()?.setColorFilter(ContextCompat.getColor(context, tint), PorterDuff.Mode.SRC_IN)
        }
    }
}
