package com.beltavio.android.ui.util

import android.text.SpannableString
import android.text.style.URLSpan
import android.widget.TextView

/**
 * Replace standard {@link URLSpan} with a version that has no underline.
 */
fun TextView.stripLinkUnderlines() {
  val s: SpannableString = SpannableString(text)
  // Each span's start and end are read before it is removed, so the replacement covers the same
  // range.
  s.getSpans(0, s.length, URLSpan::class.java)
    .map { original ->
      Triple(original, s.getSpanStart(original), s.getSpanEnd(original))
    }.forEach { (original, start, end) ->
      s.removeSpan(original)
      s.setSpan(UrlSpanNoUnderline(original.url), start, end, 0)
    }
  // The change only shows once the modified copy is assigned back to the view.
  text = s
}
