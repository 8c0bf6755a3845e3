package com.beltavio.android.authenticator.utility.validation

import android.view.View
import com.beltavio.android.ui.feature.material.views.ProgressButton
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * Validates the fields of a form together and owns the form's submit button. Validation starts
 * with the first createSubscription (the first submit); from then on every field shows its error
 * as it is typed, and the button is active only while all fields are valid. Until then the
 * progress button shows its active state.
 */
class ValidationCompositeSubscription private constructor(
    private val validationSubscriptions: List<ValidationSubscription>,
    private val button: View?,
    private val progressButton: ProgressButton?
) {

    private val disposables = CompositeDisposable()
    private var validityListener: Consumer<Boolean>? = null

    init {
        progressButton?.setState(ProgressButton.State.ACTIVE)
    }

    /**
     * Validates all fields now and keeps validating them on every change: isValid gets the form's
     * validity each time, onValid runs once if the form is valid now.
     */
    fun createSubscription(isValid: Consumer<Boolean>, onValid: Action) {
        validityListener = isValid
        disposables.clear()
        var first = true
        disposables.add(observeValidity().subscribe { valid ->
            isValid.accept(valid)
            setButtonActive(valid)
            if (first) {
                first = false
                if (valid) onValid.run()
            }
        })
    }

    /**
     * Starts validating again after unsubscribe, once a first createSubscription has run.
     */
    fun subscribe() {
        val listener = validityListener ?: return
        if (disposables.size() > 0) return
        disposables.add(observeValidity().subscribe { valid ->
            listener.accept(valid)
            setButtonActive(valid)
        })
    }

    fun unsubscribe() {
        disposables.clear()
        validationSubscriptions.forEach { it.validationSubscription?.dispose() }
    }

    /**
     * Gives the button back after a request, whose progress replaced it.
     */
    fun enableButton() {
        setButtonActive(true)
    }

    private fun observeValidity(): Observable<Boolean> {
        val fields = validationSubscriptions.map { validation ->
            val (disposable, texts) = validation.getSubscription()
            disposable?.let { disposables.add(it) }
            // validate() answers true when a check fails
            texts.map { !validation.validate(it) }
        }
        return Observable.combineLatest(fields) { values -> values.all { it as Boolean } }
            .distinctUntilChanged()
    }

    private fun setButtonActive(active: Boolean) {
        button?.isEnabled = active
        progressButton?.setState(if (active) ProgressButton.State.ACTIVE else ProgressButton.State.INACTIVE)
    }

    class Builder {
        private val validationSubscriptions = mutableListOf<ValidationSubscription>()
        private var button: View? = null
        private var progressButton: ProgressButton? = null

        fun addValidationSubscription(validationSubscription: ValidationSubscription): Builder = apply {
            validationSubscriptions.add(validationSubscription)
        }

        fun button(button: View): Builder = apply { this.button = button }

        fun progressButton(progressButton: ProgressButton): Builder = apply { this.progressButton = progressButton }

        fun build(): ValidationCompositeSubscription =
            ValidationCompositeSubscription(validationSubscriptions.toList(), button, progressButton)
    }
}
