/*
 * Builds HTML-parsed text whose two string-resource format arguments become the opening and
 * closing anchor tags around the given link.
 */
package com.beltavio.android.ui.util

import android.content.Context
import android.net.Uri
import android.text.Spanned
import androidx.annotation.StringRes

object LinkUtils {

  fun createdLinkableString(
    context: Context,
    @StringRes stringRes: Int,
    link: Uri
  ): Spanned {
    return context.getString(stringRes, "<a href='$link'>", "</a>").getHtmlCompat()
  }

}
