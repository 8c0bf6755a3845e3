/*
 * Greys out a button by applying PetCreationFragment's inactive background and text colors, read
 * from the fragment on each call.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.widget.Button

object NextButtonDisabler : Function1<Button, Unit> {

    override fun invoke(button: Button) {
        button.setBackgroundColor(PetCreationFragment.colorButtonBackgroundInactive)
        button.setTextColor(PetCreationFragment.colorButtonTextInactive)
    }
}
