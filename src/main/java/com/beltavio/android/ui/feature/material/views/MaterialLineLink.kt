/*
 * Presents a read-only field whose icon, text and layout all call openLinkAction when clicked,
 * along with a helper that fills it with breed names. Read-only mode disables those three views
 * and hides the icon. setBreedNames shows a placeholder when there is no breed info or no ids;
 * otherwise it looks up each id's name for the pet type and lists the names over multiple lines.
 */
package com.beltavio.android.ui.feature.material.views

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.R

class MaterialLineLink @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialSingleLineBase(context, attrs, defStyleAttr) {
    var openLinkAction: (() -> Unit)? = null

    init {
        valueEditView.inputType = InputType.TYPE_NULL
        valueEditView.isEnabled = true
        valueEditView.isFocusable = false

        // All three views share one listener, so a tap anywhere on the row opens the link.
        listOf(rightIcon, valueEditView, valueTextInputLayout).forEach {
            it.setOnClickListener {
                openLinkAction?.invoke()
            }
        }
    }

    override fun setIsReadOnly(isReadOnly: Boolean) {
        listOf(rightIcon, valueEditView, valueTextInputLayout).forEach { it.isEnabled = !isReadOnly }
        rightIcon.visibility = View.GONE
    }

    fun setMultiline() {
        valueEditView.setSingleLine(false)
    }

    fun setValue(value: String) {
        valueEditView.setText(value)
    }
}

fun MaterialLineLink.setBreedNames(breedInfo: BreedInfo?, petType: PetType) {
    if (breedInfo != null) {
        breedInfo.ids.run {
            if (isEmpty()) {
                setValue(LibApp.getContext().getString(R.string.petdetails_nobreedselected))
            } else {
                // The breed selection BreedInfo is named in full because the parameter's BreedInfo
                // type has the same simple name.
                map { breedIds ->
                    com.beltavio.android.ui.feature.breedselection.data.BreedInfo.findNameById(petType, breedIds)
                }.run {
                    setMultiline()
                    // joinToString uses its default comma separator, so two breeds read as "A, B".
                    setValue(joinToString())
                }
            }
        }
    } else setValue(LibApp.getContext().getString(R.string.petdetails_nobreedselected))
}
