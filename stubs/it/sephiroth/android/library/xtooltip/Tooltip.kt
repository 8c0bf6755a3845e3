// Stand-in for xtooltip's Tooltip (target-tooltip is not served by the registries): a text popup
// beside an anchor view, closed by touch or after its show duration.
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity as AndroidGravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.TextViewCompat

class Tooltip private constructor(private val context: Context, builder: Builder) {

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    private val text = builder.text
    private val maxWidth = builder.maxWidth
    private val styleId = builder.styleId
    private val showDuration = builder.showDuration
    private val closePolicy = builder.closePolicy
    private val anchorOffsetX = builder.anchorOffsetX
    private val anchorOffsetY = builder.anchorOffsetY
    private val handler = Handler(Looper.getMainLooper())
    private var popup: PopupWindow? = null

    val isShowing: Boolean get() = popup?.isShowing == true

    /**
     * Shows the tooltip on the [gravity] side of [view]. From a thread other than the main one,
     * pass [fromOnUiThread] false and it is posted to the main thread.
     */
    fun show(view: View, gravity: Gravity, fromOnUiThread: Boolean) {
        if (fromOnUiThread && Looper.myLooper() == Looper.getMainLooper()) showNow(view, gravity)
        else handler.post { showNow(view, gravity) }
    }

    fun dismiss() {
        handler.removeCallbacksAndMessages(null)
        popup?.dismiss()
        popup = null
    }

    private fun showNow(anchor: View, gravity: Gravity) {
        if (isShowing || anchor.windowToken == null) return
        val density = context.resources.displayMetrics.density
        val textView = TextView(context).apply {
            text = this@Tooltip.text
            // The styleId is used only as a text appearance, on a fixed dark rounded background.
            // In the library it names a whole tooltip style, background included.
            if (styleId != 0) TextViewCompat.setTextAppearance(this, styleId) else setTextColor(Color.WHITE)
            val pad = (8 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#DD333333"))
                cornerRadius = 4 * density
            }
            if (maxWidth > 0) this.maxWidth = maxWidth
        }
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(if (maxWidth > 0) maxWidth else anchor.rootView.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val window = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        window.isOutsideTouchable = closePolicy.outside
        window.setTouchInterceptor { _, event ->
            val inside = event.action != MotionEvent.ACTION_OUTSIDE
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_OUTSIDE) {
                if ((inside && closePolicy.inside) || (!inside && closePolicy.outside)) dismiss()
            }
            closePolicy.consume
        }
        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val width = textView.measuredWidth
        val height = textView.measuredHeight
        val x = anchorOffsetX + when (gravity) {
            Gravity.LEFT -> location[0] - width
            Gravity.RIGHT -> location[0] + anchor.width
            else -> location[0] + (anchor.width - width) / 2
        }
        val y = anchorOffsetY + when (gravity) {
            Gravity.TOP -> location[1] - height
            Gravity.BOTTOM -> location[1] + anchor.height
            else -> location[1] + (anchor.height - height) / 2
        }
        window.showAtLocation(anchor, AndroidGravity.NO_GRAVITY, x, y)
        popup = window
        if (showDuration > 0) handler.postDelayed({ dismiss() }, showDuration)
    }

    class Builder(private val context: Context) {
        internal var text: CharSequence = ""
        internal var maxWidth = 0
        internal var styleId = 0
        internal var showDuration = 0L
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME
        internal var anchorOffsetX = 0
        internal var anchorOffsetY = 0
        /**
         * Arrow and overlay are stored but never read, so no arrow or overlay is drawn, unlike the
         * library.
         */
        internal var arrow = true
        internal var overlay = true

        /**
         * Only the offsets are kept, and the view and follow are ignored. The popup is placed once
         * against the view given to show and does not track it, unlike the library with follow
         * set.
         */
        fun anchor(view: View, xoff: Int, yoff: Int, follow: Boolean): Builder = apply {
            anchorOffsetX = xoff
            anchorOffsetY = yoff
        }

        fun text(text: CharSequence): Builder = apply { this.text = text }

        fun arrow(value: Boolean): Builder = apply { arrow = value }

        fun showDuration(duration: Long): Builder = apply { showDuration = duration }

        fun closePolicy(policy: ClosePolicy): Builder = apply { closePolicy = policy }

        fun styleId(styleId: Int): Builder = apply { this.styleId = styleId }

        fun maxWidth(width: Int): Builder = apply { maxWidth = width }

        fun overlay(value: Boolean): Builder = apply { overlay = value }

        fun create(): Tooltip = Tooltip(context, this)
    }
}
