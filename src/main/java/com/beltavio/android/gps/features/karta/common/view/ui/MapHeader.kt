/*
 * Implements a map screen header: a RelativeLayout that inflates its own layout and shows a name,
 * status, sub-status, progress bar and three icon buttons (live, history, close), each tinted,
 * captioned and shown or hidden according to a ButtonState. Callers drive it by assigning
 * properties, and each setter writes straight into the child views. Color changes go through
 * colorScheme. It either sets every view to the new colors at once or passes start and end colors
 * to five AnimationScheduler instances, one per colored area, whose per-frame callbacks repaint
 * the views. A button state change that lands during a fade retargets the matching scheduler, so
 * both paths share the schedulers and currentBackgroundColor. The status bar is recolored through
 * parentActivity, which must be set for any status bar change to take effect.
 */
package com.beltavio.android.gps.features.karta.common.view.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import ru.noties.ccf.CCFAnimator
import com.jaeger.library.StatusBarUtil
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader.ForegroundScheme.Custom
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader.ForegroundScheme.Dark
import com.beltavio.android.gps.features.karta.common.view.ui.MapHeader.ForegroundScheme.Light
import com.beltavio.android.gps.features.karta.karta.view.animation.AnimationScheduler
import com.beltavio.android.ui.util.setDebouncedOnClickListener
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.concurrent.TimeUnit

/**
 * The JvmOverloads constructor lets the view be built from XML. Every child lookup below runs
 * during construction, so header_map must contain each id these non-null fields expect.
 */
class MapHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Picks the single element that gets a colored background; the highlight setter shows how each
     * subclass is drawn.
     */
    sealed class Highlight(@ColorInt val color: Int) {
        class Info(@ColorInt color: Int) : Highlight(color)
        class Live(@ColorInt color: Int) : Highlight(color)
        class History(@ColorInt color: Int) : Highlight(color)
        class Close(@ColorInt color: Int) : Highlight(color)
    }

    /**
     * GONE hides a button and the other three show it. ACTIVE swaps the caption to the active
     * text. DISABLED swaps the tint to the disabled color of the current foreground scheme.
     */
    enum class ButtonState {
        GONE, DISABLED, ENABLED, ACTIVE;

        companion object
    }

    /**
     * Inflating with this as root attaches the layout's content to this view and returns this
     * view. So view is the header itself, and its background is what the background fade paints.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.header_map, this)
    private val nameView: TextView = view.findViewById(R.id.tv_mapheader_name)
    private val statusView: TextView = view.findViewById(R.id.tv_mapheader_status)
    private val subStatusView: TextView = view.findViewById(R.id.tv_mapheader_timeago)
    private val liveIcon: MapHeaderIcon = view.findViewById(R.id.v_mapheader_live)
    private val infoIcon: ImageView = view.findViewById(R.id.iv_mapheader_info)
    private val locationIcon: ImageView =
        view.findViewById(R.id.iv_mapheader_bt)
    /**
     * The getter reads the icon's real visibility rather than the backing field; the setter shows
     * or fully removes the icon.
     */
    var isBluetoothIconShown: Boolean = false
        get() = locationIcon.visibility == View.VISIBLE
        set(value) {
            locationIcon.visibility = if (value) View.VISIBLE else View.GONE
            field = value
        }
    private val historyIcon: MapHeaderIcon = view.findViewById(R.id.v_mapheader_history)
    private val closeIcon: MapHeaderIcon = view.findViewById(R.id.v_mapheader_close)
    private val infoContainer: ViewGroup = view.findViewById(R.id.col_mapheader_infocontainer)
    private val progressBar: MaterialProgressBar = view.findViewById(R.id.pbar_mapheader_progress)
    @ColorInt
    private val defaultBackgroundColor: Int = ContextCompat.getColor(context, R.color.BeltavioDefault)
    @ColorInt
    private val defaultStatusBackgroundColor: Int = ContextCompat.getColor(context, R.color.BeltavioPrimary)
    @ColorInt
    private val lightDisabledColor: Int = ContextCompat.getColor(context, R.color.BeltavioBlackDisabled)
    @ColorInt
    private val darkDisabledColor: Int = ContextCompat.getColor(context, R.color.BeltavioWhiteDisabled)
    /**
     * Start color for the next background fade and source for the status bar. On the animated path
     * it is written only by the color-receiving lambda given to backgroundColorAnimation, not when
     * the fade is loaded.
     */
    @ColorInt
    private var currentBackgroundColor = defaultBackgroundColor
    /**
     * Each scheduler gets a duration in milliseconds and a factory that turns a start and end
     * color into a CCFAnimator value animator whose listener repaints on every interpolated color.
     * This one also copies frames to the status bar while isFragmentShown is true.
     */
    private val backgroundColorAnimation: AnimationScheduler<Int> =
        AnimationScheduler(1000L, { fromColor, toColor ->
            CCFAnimator.argb(fromColor, toColor).asValueAnimator(object : CCFAnimator.OnNewColorListener {
                override fun onNewColor(color: Int) {
                    view.setBackgroundColor(color)
                    if (isFragmentShown) {
                        setStatusBarColor(color)
                    }
                }
            })
        }, { color ->
            currentBackgroundColor = color
        })
    /**
     * Repaints texts and small icons through setForegroundColor; its last lambda is empty because
     * colorScheme already holds the foreground color.
     */
    private val foregroundColorAnimation: AnimationScheduler<Int> =
        AnimationScheduler(1000L, { fromColor, toColor ->
            CCFAnimator.argb(fromColor, toColor).asValueAnimator(object : CCFAnimator.OnNewColorListener {
                override fun onNewColor(color: Int) {
                    setForegroundColor(color)
                }
            })
        }, {})
    /**
     * The three icon schedulers differ only in the icon they paint. setButtonState reads and
     * retargets them while they run.
     */
    private val historyColorAnimation: AnimationScheduler<Int> =
        AnimationScheduler(1000L, { fromColor, toColor ->
            CCFAnimator.argb(fromColor, toColor).asValueAnimator(object : CCFAnimator.OnNewColorListener {
                override fun onNewColor(color: Int) {
                    setIconColor(historyIcon, color)
                }
            })
        }, {})
    private val liveColorAnimation: AnimationScheduler<Int> =
        AnimationScheduler(1000L, { fromColor, toColor ->
            CCFAnimator.argb(fromColor, toColor).asValueAnimator(object : CCFAnimator.OnNewColorListener {
                override fun onNewColor(color: Int) {
                    setIconColor(liveIcon, color)
                }
            })
        }, {})
    private val closeColorAnimation: AnimationScheduler<Int> =
        AnimationScheduler(1000L, { fromColor, toColor ->
            CCFAnimator.argb(fromColor, toColor).asValueAnimator(object : CCFAnimator.OnNewColorListener {
                override fun onNewColor(color: Int) {
                    setIconColor(closeIcon, color)
                }
            })
        }, {})
    var liveClickAction: (() -> Unit)? = null
    var historyClickAction: (() -> Unit)? = null
    var closeClickAction: (() -> Unit)? = null
    var statusClickAction: (() -> Unit)? = null
    /**
     * Only one element is highlighted at a time. Every candidate's background is cleared first,
     * and a null value leaves them all cleared.
     */
    var highlight: Highlight? = null
        set(value) {
            listOf(historyIcon, liveIcon, closeIcon, infoContainer).forEach {
                it.background = null
            }
            field = value
            if (value == null) {
                return
            }

            // Lazy, so the oval is built only for the three icon cases; Info paints a plain
            // rectangular color instead.
            val ovalHighlight: GradientDrawable by lazy {
                GradientDrawable().apply {
                    setColor(value.color)
                    shape = GradientDrawable.OVAL
                }
            }
            when (value) {
                is Highlight.Info -> {
                    infoContainer.setBackgroundColor(value.color)
                }
                is Highlight.Live -> {
                    liveIcon.background = ovalHighlight
                }
                is Highlight.History -> {
                    historyIcon.background = ovalHighlight
                }
                is Highlight.Close -> {
                    closeIcon.background = ovalHighlight
                }
            }
        }
    /**
     * Equal values return early so a running tint fade is not restarted. Because of that, the
     * initial GONE look is applied in init instead.
     */
    var liveButtonState: ButtonState = ButtonState.GONE
        set(value) {
            if (field == value) {
                return
            }
            setButtonState(liveIcon, value, R.string.mapheader_activelivetrackingstate, R.string.mapheader_defaultlivetrackingstate, liveColorAnimation)
            field = value
        }
    var historyButtonState: ButtonState = ButtonState.GONE
        set(value) {
            if (field == value) {
                return
            }
            // History reuses the shared close string as its active caption.
            setButtonState(historyIcon, value, R.string.all_close, R.string.mapheader_defaulthistorystate, historyColorAnimation)
            field = value
        }
    var closeButtonState: ButtonState = ButtonState.GONE
        set(value) {
            if (field == value) {
                return
            }
            setButtonState(closeIcon, value, R.string.all_close, R.string.all_close, closeColorAnimation)
            field = value
        }
    var name: String = ""
        set(value) {
            nameView.text = value
            field = value
        }
    var subStatus: CharSequence = ""
        set(value) {
            subStatusView.text = value
            field = value
        }
    /**
     * State values are shown uppercased and Text values as given; either variant decides whether
     * the info icon is visible.
     */
    var status: Status = Status.Text("")
        set(value) {
            val text = when (value) {
                is Status.Text -> value.text
                is Status.State -> value.text.uppercase()
            }
            statusView.text = text
            infoIcon.visibility = if (value.isInfoIconShown) View.VISIBLE else View.GONE
            field = value
        }
    /**
     * A property initializer does not run the setter, so the views keep their layout colors until
     * the first assignment.
     */
    var colorScheme: ColorScheme = ColorScheme(Light, defaultBackgroundColor, false)
        set(value) {
            if (value.isAnimated) {
                // Old colors are read from colorScheme here, before field is replaced at the end.
                // That order is what gives each fade distinct start and end colors.
                backgroundColorAnimation.loadAnimation(currentBackgroundColor, value.backgroundColor)
                foregroundColorAnimation.loadAnimation(colorScheme.foregroundColor, value.foregroundColor)
                // Icon colors depend on both state and scheme. For example, a DISABLED history
                // button going from Light to Dark fades from lightDisabledColor to
                // darkDisabledColor. Pairs whose colors match start no fade.
                val historyNewColor = getIconColorFromState(historyButtonState, value.foregroundScheme)
                val liveNewColor = getIconColorFromState(liveButtonState, value.foregroundScheme)
                val closeNewColor = getIconColorFromState(closeButtonState, value.foregroundScheme)
                val historyOldColor = getIconColorFromState(historyButtonState, colorScheme.foregroundScheme)
                val liveOldColor = getIconColorFromState(liveButtonState, colorScheme.foregroundScheme)
                val closeOldColor = getIconColorFromState(closeButtonState, colorScheme.foregroundScheme)
                if (historyNewColor != historyOldColor) {
                    historyColorAnimation.loadAnimation(historyOldColor, historyNewColor)
                }
                if (liveOldColor != liveNewColor) {
                    liveColorAnimation.loadAnimation(liveOldColor, liveNewColor)
                }
                if (closeOldColor != closeNewColor) {
                    closeColorAnimation.loadAnimation(closeOldColor, closeNewColor)
                }
            } else {
                // Cancels running fades so a late frame cannot overwrite the colors set
                // immediately below.
                listOf(backgroundColorAnimation, foregroundColorAnimation, historyColorAnimation, liveColorAnimation, closeColorAnimation).filter { it.isRunning }.forEach {
                    it.cancelAnimation()
                }
                view.setBackgroundColor(value.backgroundColor)
                currentBackgroundColor = value.backgroundColor
                setForegroundColor(value.foregroundColor)
                setIconColor(historyIcon, getIconColorFromState(historyButtonState, value.foregroundScheme))
                setIconColor(liveIcon, getIconColorFromState(liveButtonState, value.foregroundScheme))
                setIconColor(closeIcon, getIconColorFromState(closeButtonState, value.foregroundScheme))
            }
            field = value
            // Reassigning isLoading reruns its setter, so a visible progress bar takes the tint of
            // the new scheme.
            isLoading = isLoading
        }
    var isLoading: Boolean = false
        set(value) {
            if (value) {
                // Spinner tint is BeltavioDefault on Dark, BeltavioPrimary on Light, or the custom
                // foreground color.
                val color = when (val scheme = colorScheme.foregroundScheme) {
                    Dark -> ContextCompat.getColor(context, R.color.BeltavioDefault)
                    Light -> ContextCompat.getColor(context, R.color.BeltavioPrimary)
                    is Custom -> scheme.color
                }
                progressBar.indeterminateTintList = ColorStateList.valueOf(color)
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
            field = value
        }
    /**
     * When hidden, the status bar is reset to BeltavioPrimary. When shown, it takes the header
     * background, and later background frames follow it through backgroundColorAnimation.
     */
    var isFragmentShown: Boolean = false
        set(value) {
            field = value
            setStatusBarColor(if (value == false) defaultStatusBackgroundColor else currentBackgroundColor)
        }
    var parentActivity: Activity? = null

    init {
        // The whole main column acts as the status button.
        findViewById<View>(R.id.col_mapheader_main).setDebouncedOnClickListener {
            statusClickAction?.invoke()
        }
        historyIcon.setDebouncedOnClickListener {
            historyClickAction?.invoke()
        }
        liveIcon.setDebouncedOnClickListener {
            liveClickAction?.invoke()
        }
        closeIcon.setDebouncedOnClickListener {
            closeClickAction?.invoke()
        }
        // Images are set before the setButtonState calls below because those tint the icon
        // drawable and skip tinting when there is none.
        liveIcon.iconView.setImageResource(R.drawable.ic_livetracking_white_24dp)
        historyIcon.iconView.setImageResource(R.drawable.ic_calendar_white_24dp)
        closeIcon.iconView.setImageResource(R.drawable.ic_close_white_24dp)
        // Applies the GONE look directly, since the state setters ignore assignments equal to
        // their GONE default.
        setButtonState(liveIcon, ButtonState.GONE, R.string.mapheader_activelivetrackingstate, R.string.mapheader_defaultlivetrackingstate, liveColorAnimation)
        setButtonState(historyIcon, ButtonState.GONE, R.string.all_close, R.string.mapheader_defaulthistorystate, historyColorAnimation)
        setButtonState(closeIcon, ButtonState.GONE, R.string.all_close, R.string.all_close, closeColorAnimation)
    }

    /**
     * Returns the color setButtonState paints for a state under a given scheme, so colorScheme can
     * compare old and new icon colors without touching views. GONE shares the visible color, so a
     * hidden button already has the right tint when shown.
     */
    private fun getIconColorFromState(state: ButtonState, scheme: ForegroundScheme) = when (state) {
        ButtonState.GONE, ButtonState.ENABLED, ButtonState.ACTIVE -> when (scheme) {
            Dark -> Color.WHITE
            Light -> Color.BLACK
            is Custom -> scheme.color
        }
        ButtonState.DISABLED -> when (scheme) {
            Dark -> darkDisabledColor
            Light -> lightDisabledColor
            is Custom -> scheme.colorDisabled
        }
    }

    /**
     * Shows or hides an icon button, sets its uppercased caption and tints it. Captions are
     * resolved from string resources on every call.
     */
    private fun setButtonState(icon: MapHeaderIcon,
                               state: ButtonState,
                               @StringRes activeTextRes: Int,
                               @StringRes defaultTextRes: Int,
                               animationScheduler: AnimationScheduler<Int>) {
        val activeText = context.getString(activeTextRes)
        val defaultText = context.getString(defaultTextRes)

        // If the icon's scheduler is mid-fade, the fade restarts from the caption's current color
        // toward the new color in the time left. Without this, the old fade would keep painting
        // its previous target over the new state.
        val updateView: (visibility: Int, text: String, color: Int) -> Unit = { visibility, text, color ->
            icon.visibility = visibility
            icon.subtitleView.text = text.uppercase()

            val animationInfo = animationScheduler.animationInfo
            if (animationScheduler.isRunning && animationInfo != null) {
                // Retarget the running animation to the new color within its remaining time
                val nowNs = System.nanoTime()
                val animationRunningMillis = TimeUnit.NANOSECONDS.toMillis(nowNs - animationInfo.animationStarted)
                // For example, a 1000 ms fade started 400 ms ago gets 600 ms; the result is capped
                // at 1000 ms.
                val remainingAnimationTime = Math.min(1000L, animationInfo.animationDuration - animationRunningMillis)
                animationScheduler.cancelAnimation()
                // The caption's text color is the starting point because the running fade has been
                // updating it frame by frame.
                animationScheduler.loadAnimation(icon.subtitleView.currentTextColor, color, remainingAnimationTime)
            } else {
                icon.subtitleView.setTextColor(color)
                // mutate keeps the filter on this drawable instance instead of sharing it with
                // other users of the same resource.
                icon.iconView.drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }

        when (state) {
            ButtonState.GONE -> {
                updateView(View.GONE, defaultText, colorScheme.foregroundColor)
            }
            ButtonState.ENABLED -> {
                updateView(View.VISIBLE, defaultText, colorScheme.foregroundColor)
            }
            ButtonState.DISABLED -> {
                // Disabled buttons keep the default caption and change only their tint.
                val color = when (val scheme = colorScheme.foregroundScheme) {
                    Dark -> darkDisabledColor
                    Light -> lightDisabledColor
                    is Custom -> scheme.colorDisabled
                }
                updateView(View.VISIBLE, defaultText, color)
            }
            ButtonState.ACTIVE -> {
                updateView(View.VISIBLE, activeText, colorScheme.foregroundColor)
            }
        }
    }

    /**
     * Tints the three text views and the info and location icons; the three buttons are colored
     * separately through setIconColor.
     */
    internal fun setForegroundColor(@ColorInt foregroundColor: Int) {
        listOf(nameView, statusView, subStatusView).forEach {
            it.setTextColor(foregroundColor)
        }
        listOf(infoIcon, locationIcon).forEach {
            it.drawable?.mutate()?.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN)
        }
    }

    internal fun setIconColor(icon: MapHeaderIcon, @ColorInt color: Int) {
        icon.subtitleView.setTextColor(color)
        icon.iconView.drawable?.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    /**
     * Does nothing while parentActivity is null.
     */
    internal fun setStatusBarColor(@ColorInt backgroundColor: Int) {
        parentActivity?.apply {
            StatusBarUtil.setColor(this, backgroundColor)
        }
    }

    /**
     * Parcelable through Parcelize; both variants show the info icon unless told otherwise.
     */
    sealed class Status : Parcelable {
        abstract val text: String
        abstract val isInfoIconShown: Boolean

        @Parcelize data class Text(
            override val text: String,
            override val isInfoIconShown: Boolean = true
        ) : Status()
        @Parcelize data class State(
            override val text: String,
            override val isInfoIconShown: Boolean = true
        ) : Status()
    }

    @Parcelize
    data class ColorScheme(
        val foregroundScheme: ForegroundScheme,
        @ColorInt val backgroundColor: Int,
        val isAnimated: Boolean = true
    ) : Parcelable {

        /**
         * Derived from foregroundScheme at construction and left out of the parcel, so it is
         * recomputed after unparceling. Light gives black and Dark gives white.
         */
        @IgnoredOnParcel
        @ColorInt
        val foregroundColor = when (val scheme = foregroundScheme) {
            Light -> Color.BLACK
            Dark -> Color.WHITE
            is Custom -> scheme.color
        }
    }

    /**
     * Light paints content black and Dark paints it white; Custom supplies both the normal and the
     * disabled color.
     */
    sealed class ForegroundScheme : Parcelable {
        @Parcelize object Light : ForegroundScheme()
        @Parcelize object Dark : ForegroundScheme()
        @Parcelize data class Custom(
            @ColorInt val color: Int,
            @ColorInt val colorDisabled: Int
        ) : ForegroundScheme()
    }

    /**
     * The new drawable carries no color filter until setForegroundColor runs again.
     */
    fun setLocationIcon(@DrawableRes drawableId: Int)
    {
        locationIcon.setImageResource(drawableId)
    }

}
