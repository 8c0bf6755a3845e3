/*
 * Editable variant of the single-line field that re-enables the edit text the base disables and
 * forwards each text change as a String to textChangeAction. The other methods adjust the inner
 * views' input type, error, length limits, colour and focusability. Soft-keyboard connections are
 * handed to the inner edit text.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.widget.RxTextView

class MaterialSingleLineEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    MaterialSingleLineBase(context, attrs, defStyleAttr) {

    var textChangeAction: ((String) -> Unit)? = null

    init {
        valueEditView.isEnabled = true
        // textChanges emits the current text at subscription time, while textChangeAction is still
        // null, so only later edits reach a callback set after construction.
        RxTextView.textChanges(valueEditView).forEach { value -> textChangeAction?.invoke(value.toString()) }
    }

    fun enableEmailMode() {
        valueEditView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    fun enablePasswordMode() {
        valueEditView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // A password input type switches the typeface to monospace, so this resets it to the
        // default font.
        valueEditView.typeface = Typeface.DEFAULT
    }

    fun enablePasswordToggle() {
        valueTextInputLayout.isPasswordVisibilityToggleEnabled = true
    }

    fun hideError() {
        valueTextInputLayout.error = null
        // Clearing the text alone keeps the error area's space; disabling error removes it.
        valueTextInputLayout.isErrorEnabled = false
    }

    fun showError(error: String) {
        valueTextInputLayout.error = error
    }

    fun setValue(text: String?) {
        valueEditView.setText(text)
    }

    fun lockInput() {
        valueTextInputLayout.isEnabled = false
    }

    fun unlockInput() {
        valueTextInputLayout.isEnabled = true
    }

    fun setMaxCharacters(passwordLength: Int) {
        // This replaces all existing filters, including one set by setMaxCounter.
        valueEditView.filters = arrayOf(InputFilter.LengthFilter(passwordLength))
    }

    fun showUnderbar() {
        valueEditView.setBackgroundDrawable(defaultBackground)
    }

    /**
     * Might have to set unit spinner data source here too.
     */
    override fun setIsReadOnly(isReadOnly: Boolean) {
        valueEditView.isFocusable = !isReadOnly
        valueEditView.isFocusableInTouchMode = !isReadOnly
        // The counter is only switched off here; making the field editable again does not turn it
        // back on.
        if (isReadOnly) valueTextInputLayout.isCounterEnabled = false
    }

    fun setInputType(inputType: Int) {
        valueEditView.inputType = inputType
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // The keyboard then connects to the inner edit text rather than this layout.
        return valueEditView.onCreateInputConnection(outAttrs)
    }

    fun setTextColor(@ColorRes color: Int) {
        valueEditView.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setMaxCounter(counter: Int) {
        valueTextInputLayout.run {
            isCounterEnabled = true
            counterMaxLength = counter
        }
        // The counter and the filter share one limit, so with counter 20 typing stops at exactly
        // 20 characters, matching the counter.
        valueEditView.filters = arrayOf(InputFilter.LengthFilter(counter))
    }
}
