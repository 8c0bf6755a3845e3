/*
 * Validates the pet name on each edit and on each Next click. It recolors Next right away but
 * shows validation errors only after a Next click has failed. The view is held as nullable, so
 * calls made before attach or after detach are dropped.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.petname

import com.beltavio.android.ui.feature.petprofile.validations.PetDetailsValidation

class PetNamePresenter(private val validator: PetDetailsValidation) : PetName.Presenter {

    // Validation errors are only shown after the first failed attempt to continue
    private var showError = false
    /**
     * Holds the latest text from onNameChanged, which Next and advance both use; it is empty until
     * the first edit.
     */
    private var name = ""
    private var view: PetName.View? = null

    private fun showValidationResult(result: PetDetailsValidation.Result) {
        if (result.passed) {
            view?.hideError()
        } else {
            view?.showError(result.error)
        }
    }

    override fun attachView(view: PetName.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun onNameChanged(name: String) {
        this.name = name
        val result = validator.validatePetName(name)
        if (result.passed) {
            view?.enableNext()
            view?.hideError()
        } else {
            view?.disableNext()
            if (showError) {
                showValidationResult(result)
            }
        }
    }

    /**
     * Advance passes the name on without validating it.
     */
    override fun onAdvanceClicked() {
        view?.advancedAction(name)
    }

    override fun onNextClicked() {
        val result = validator.validatePetName(name)
        if (result.passed) {
            view?.nextAction(name)
        } else {
            showError = true
            showValidationResult(result)
        }
    }
}
