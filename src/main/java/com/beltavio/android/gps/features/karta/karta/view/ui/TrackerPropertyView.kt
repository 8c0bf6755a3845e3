/*
 * A horizontal property row: an inflated layout with a tinted icon and a value text, on a white
 * rounded background. The icon comes from the first TrackerPropertyView styleable attribute during
 * inflation, or from the image property in code. Rotation requests turn only the icon. The nested
 * Control wraps one view behind PropertyControl. It turns typed values or errors into strings and
 * forwards visibility and click handling.
 */
package com.beltavio.android.gps.features.karta.karta.view.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R

class TrackerPropertyView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
  /**
   * Inflating with attachToRoot true returns the root, so view is this layout itself and the
   * background set in init lands on it.
   */
  private val view: View = LayoutInflater.from(context).inflate(R.layout.view_trackerproperty, this, true)
  private val propertyImage: ImageView = view.findViewById(R.id.tv_trackerproperty_image)
  private val propertyValue: TextView = view.findViewById(R.id.tv_trackerproperty_value)

  @DrawableRes
  var image: Int? = null
    set(value) {
      // An equal value returns early, so the drawable is not reloaded or tinted again.
      if (field == value) return
      field = value
      if (value == null) {
        propertyImage.setImageDrawable(null)
      } else {
        propertyImage.setImageResource(value)
      }
      // mutate keeps the tint from reaching other users of the same drawable resource. SRC_IN
      // recolours the icon and keeps its alpha. When the image is cleared, drawable is null and
      // nothing is tinted.
      propertyImage.drawable?.mutate()?.setColorFilter(
        ContextCompat.getColor(context, R.color.BeltavioBlackOpaque54), PorterDuff.Mode.SRC_IN
      )
    }

  init {
    if (attrs != null) {
      val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.TrackerPropertyView, 0, 0)
      if (typedArray != null) {
        try {
          // Index 0 is the first attribute of the TrackerPropertyView styleable, and 0 is returned
          // when it is absent.
          val resourceId = typedArray.getResourceId(0, 0)
          // Going through the setter applies the same loading and tint path as setting image in
          // code.
          image = if (resourceId == 0) null else resourceId

        } finally {
          // Recycling in finally releases the TypedArray even if reading the attribute throws.
          typedArray.recycle()
        }
      }
    }

    view.background = GradientDrawable().also {
      it.setColor(Color.WHITE)
      // GradientDrawable takes the radius in pixels, so the rounding looks smaller on dense
      // screens.
      it.cornerRadius = 10f
    }
  }

  override fun setRotation(rotation: Float) {
    // super is not called, so the row itself keeps its rotation and only the icon turns.
    propertyImage.rotation = rotation
  }

  fun hide() {
    this.visibility = View.GONE
  }

  fun show() {
    this.visibility = View.VISIBLE
  }

  fun setText(text: String) {
    propertyValue.text = text
  }

  open class Control<T>(
    val view: TrackerPropertyView, private val stringMapping: (T) -> String, private val errorStringProducer: () -> String
  ) : PropertyControl<T> {

    override fun setValue(value: T) = view.setText(stringMapping(value))
    override fun showError() = view.setText(errorStringProducer())
    override fun show(isVisible: Boolean) = if (isVisible) show() else hide()
    override fun hide() = view.hide()
    override fun show() = view.show()

    var onClickAction: (() -> Unit)? = null
      set(action) {
        field = action
        // Each assignment replaces the listener. A null action still installs a listener, which
        // keeps the row clickable but does nothing.
        view.setOnClickListener { action?.invoke() }
      }
  }

  interface PropertyControl<T> {
    fun setValue(value: T)
    fun showError()
    fun show(isVisible: Boolean)
    fun hide()
    fun show()
  }
}
