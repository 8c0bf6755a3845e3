package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.widget.Button

// The fragment's presenter is private, so the fragment passes in the call to its onDoneClicked().
internal class DoneButtonSetup(private val onDoneClicked: () -> Unit) : (Button) -> Unit {

    /**
     * Replaces any click listener already on the button, then calls onDoneClicked per click.
     */
    override fun invoke(it: Button) {
        it.setOnClickListener {
            onDoneClicked()
        }
    }
}
