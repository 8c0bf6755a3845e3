/*
 * Highlights a button by applying PetCreationFragment's active background and text colors, read
 * from the fragment on each call.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.widget.Button

object NextButtonEnabler : Function1<Button, Unit> {

    override fun invoke(button: Button) {
        button.setBackgroundColor(PetCreationFragment.colorButtonBackgroundActive)
        button.setTextColor(PetCreationFragment.colorButtonTextActive)
    }
}
