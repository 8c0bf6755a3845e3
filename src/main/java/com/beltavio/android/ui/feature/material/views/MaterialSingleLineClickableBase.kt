/*
 * Makes the value area clickable: a tap on either the input layout or the edit text runs the
 * internal listener first and then the public one, and either may be null.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.util.AttributeSet

@Suppress("LeakingThis")
abstract class MaterialSingleLineClickableBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSingleLineBase(context, attrs, defStyleAttr) {

    var onValueClickedListener: (() -> Unit)? = null

    var onInternalValueClickedListener: (() -> Unit)? = null

    init {
        val shouldBeClickable = arrayOf(valueTextInputLayout, valueEditView)
        for (view in shouldBeClickable) {
            view.setOnClickListener {
                onInternalValueClickedListener?.invoke()
                onValueClickedListener?.invoke()
            }
        }
    }
}
