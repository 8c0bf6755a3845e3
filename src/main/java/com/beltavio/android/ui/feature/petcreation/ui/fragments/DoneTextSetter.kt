/*
 * Writes the string given at construction into the button's text whenever invoked.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.widget.Button

class DoneTextSetter(private val text: String) : Function1<Button, Unit> {

    override fun invoke(button: Button) {
        button.text = text
    }
}
