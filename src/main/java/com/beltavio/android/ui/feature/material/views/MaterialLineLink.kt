package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View

class MaterialLineLink @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSingleLineBase(context, attrs, defStyleAttr) {
    var openLinkAction: (() -> Unit)? = null

    init {
        // Keyboard and focus are suppressed while clicks still arrive.
        valueEditView.inputType = InputType.TYPE_NULL
        valueEditView.isEnabled = true
        valueEditView.isFocusable = false

        // A tap on the icon, the text or its layout all open the link.
        listOf(rightIcon, valueEditView, valueTextInputLayout).forEach {
            it.setOnClickListener {
                openLinkAction?.invoke()
            }
        }
    }

    override fun setIsReadOnly(isReadOnly: Boolean) {
        listOf(rightIcon, valueEditView, valueTextInputLayout).forEach { it.isEnabled = !isReadOnly }
        // The icon is hidden for both values of isReadOnly.
        rightIcon.visibility = View.GONE
    }

    fun setMultiline() {
        valueEditView.setSingleLine(false)
    }

    fun setValue(value: String) {
        valueEditView.setText(value)
    }
}
