/*
 * Contract between a presenter that receives name edits and button clicks, and a view it drives to
 * show errors, recolor Next and pass the name on.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.petname

interface PetName {

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun onNameChanged(name: String)
        fun onNextClicked()
        fun onAdvanceClicked()
    }

    interface View {
        fun showError(error: String)
        fun hideError()
        fun advancedAction(name: String)
        fun nextAction(name: String)
        fun enableNext()
        fun disableNext()
    }
}
