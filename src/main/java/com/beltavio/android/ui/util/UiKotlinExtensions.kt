package com.beltavio.android.ui.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

inline fun <reified T : View> View.find(@IdRes id: Int): T = findViewById(id)

inline fun <reified T : View> Activity.find(@IdRes id: Int): T = findViewById(id)

fun ViewGroup.getChildren(): List<View> = (0 until childCount).map { getChildAt(it) }

fun String.getHtmlCompat(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * For HTML lists: each list item on its own line, without the blank lines of the legacy mode.
 */
fun String.getHtmlCompatList(): CharSequence = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)

val String.htmlCompat: Spanned
    @JvmName("htmlCompatOf") get() = getHtmlCompat()

/**
 * The first string is a format; the strings of the other ids fill its arguments in order.
 */
fun getStringFromIds(resources: Resources, @StringRes format: Int, @StringRes vararg args: Int): String =
    resources.getString(format, *args.map { resources.getString(it) }.toTypedArray())

@JvmName("getResourcesStringFromIds")
fun Resources.getStringFromIds(@StringRes format: Int, @StringRes vararg args: Int): String =
    getStringFromIds(this, format, *args)

fun isPermissionGranted(context: Context, permission: String): Boolean =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

fun View.setDebouncedOnClickListener(action: (View) -> Unit) {
    setOnClickListener(object : DebouncedOnClickListener() {
        override fun onDebouncedClick(v: View) = action(v)
    })
}

/**
 * Hides the soft keyboard of the view that has the focus; nothing happens without a focused view.
 */
fun hideKeyboard(activity: Activity?) = hideKeyboard(activity?.currentFocus)

@JvmName("hideActivityKeyboard")
fun Activity.hideKeyboard() = hideKeyboard(this)

/**
 * Looks for the focus in the fragment's own views first, so that a dialog fragment hides the
 * keyboard of its dialog window.
 */
fun Fragment.hideKeyboard() = hideKeyboard(view?.findFocus() ?: activity?.currentFocus)

private fun hideKeyboard(focusedView: View?) {
    val view = focusedView ?: return
    val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
