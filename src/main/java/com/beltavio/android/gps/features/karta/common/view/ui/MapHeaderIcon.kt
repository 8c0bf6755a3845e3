/*
 * A header icon made of an inflated layout with an image and a subtitle, exposed publicly so
 * callers set both directly.
 */
package com.beltavio.android.gps.features.karta.common.view.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.beltavio.android.gps.R

class MapHeaderIcon @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * Inflating with this as root attaches the layout and returns this same RelativeLayout.
   */
  val view: View = LayoutInflater.from(context).inflate(R.layout.view_mapheadericon, this)
  val iconView: ImageView = view.findViewById(R.id.iv_mapheadericon_icon)
  val subtitleView: TextView = view.findViewById(R.id.tv_mapheadericon_subtitle)
}
