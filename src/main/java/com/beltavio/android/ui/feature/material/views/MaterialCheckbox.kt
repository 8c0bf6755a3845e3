/*
 * Wraps a checkbox, its label and an error row inflated from one layout, and tints the box with
 * the primary color at construction. Callers set the label from a string resource or a Spanned and
 * toggle the error row with showError and hideError. The checkbox is public, so callers read its
 * state and attach listeners to it directly.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import com.beltavio.android.ui.R
import com.beltavio.android.ui.util.stripLinkUnderlines

class MaterialCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {

    val checkbox: CheckBox
    private val textView: TextView

    private val errorTextView: TextView
    private val errorContainer: RelativeLayout

    init {
        // Attaching to this layout makes the returned view this layout itself, so the lookups
        // below search its inflated children.
        val view = LayoutInflater.from(context).inflate(R.layout.material_checkbox, this, true)
        checkbox = view.findViewById(R.id.chb_materialcheckbox) as CheckBox
        CompoundButtonCompat.setButtonTintList(
            checkbox, ColorStateList
                .valueOf(ContextCompat.getColor(context, R.color.BeltavioPrimary))
        )
        textView = view.findViewById(R.id.tv_materialcheckbox_text) as TextView
        errorTextView = view.findViewById(R.id.tv_materialcheckbox_error) as TextView
        errorContainer = view.findViewById(R.id.rl_materialcheckbox_error) as RelativeLayout
    }

    /**
     * Only the box itself is disabled; the label and the error row keep their state.
     */
    fun disable() {
        checkbox.isEnabled = false
    }

    fun enable() {
        checkbox.isEnabled = true
    }

    fun hideError() {
        errorContainer.visibility = View.GONE
    }

    /**
     * LinkMovementMethod routes taps on the label to any link spans in its text, so this matters
     * for Spanned text that carries links.
     */
    fun linkify() {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.stripLinkUnderlines()
    }

    fun setText(@StringRes textRes: Int) {
        textView.setText(textRes)
    }

    fun setText(spanned: Spanned) {
        textView.text = spanned
    }

    /**
     * The error row stays visible until hideError is called; a second call just replaces the
     * message.
     */
    fun showError(errorText: String) {
        errorContainer.visibility = View.VISIBLE
        errorTextView.text = errorText
    }

    /**
     * Resolves the resource through this view's context and then shows it the same way as a plain
     * string.
     */
    fun showError(@StringRes errorRes: Int) {
        showError(context.getString(errorRes))
    }
}
