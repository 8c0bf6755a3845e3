/*
 * Attaches an ordered list of text checks to an EditText inside a TextInputLayout and shows the
 * message of the first failing check as the layout's error. The Builder sets the layout, the field
 * and the checks; getSubscription then listens to text changes, runs the checks on the main thread
 * and shows or clears the error. validate runs the same checks once without touching the UI.
 */
package com.beltavio.android.authenticator.utility.validation

import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineBase
import com.beltavio.android.utils.context.BeltavioUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.LinkedList

class ValidationSubscription {
    lateinit var textInputLayout: TextInputLayout
    lateinit var editText: EditText
    var validationSubscription: Disposable? = null
    /**
     * Checks run in insertion order and the first failure wins: with a not-empty check then a
     * minimum-length-3 check, "ab" passes the first, fails the second and shows the second
     * message.
     */
    val validationList: LinkedList<Pair<ValidationCheck, String>> = LinkedList()
    /**
     * Built on first access, so editText must already be set by then, and later changes to
     * editText are not picked up.
     */
    private val validationObservable: Observable<String> by lazy {
        RxTextView.textChanges(editText).map { it.toString() }
    }

    interface ValidationCheck {
        fun isValid(value: String): Boolean
    }

    private fun findFirstInvalidCondition(testString: String): Pair<ValidationCheck, String>? {
        return validationList.firstOrNull { pair -> !pair.first.isValid(testString) }
    }

    private fun hideError() {
        // Only when the layout holds exactly two children is the second one hidden along with the
        // error; otherwise just the error text is cleared.
        if (textInputLayout.childCount == 2) {
            textInputLayout.getChildAt(1)?.visibility = View.GONE
        }
        textInputLayout.error = null
    }

    private fun showError(error: String) {
        if (textInputLayout.childCount == 2) {
            textInputLayout.getChildAt(1)?.visibility = View.VISIBLE
        }
        textInputLayout.error = error
    }

    fun getSubscription(): Pair<Disposable?, Observable<String>> {
        // A new subscription is made only when there is none or the previous one was disposed, so
        // repeated calls do not stack listeners on the field.
        if (validationSubscription == null || validationSubscription!!.isDisposed) {
            validationSubscription = validationObservable.
                    map { ts -> ts.toString() }.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe({ testString ->
                        val firstFalse = findFirstInvalidCondition(testString)
                        if (firstFalse != null) {
                            showError(firstFalse.second)
                        } else {
                            hideError()
                        }
                    }, {
                        // Stream errors are only printed; no error message is shown in the layout.
                        it.printStackTrace()
                    })
        }
        // Nothing in this class disposes the returned Disposable, so the caller must; the raw text
        // observable is returned too so others can listen to the same field.
        return Pair(validationSubscription, validationObservable)
    }

    // Returns true when at least one registered condition fails for the given string.
    fun validate(testString: String): Boolean {
        return findFirstInvalidCondition(testString) != null
    }

    class Builder {
        val mValidationSubscription: ValidationSubscription = ValidationSubscription()

        fun build(): ValidationSubscription {
            if (mValidationSubscription.editText == null) {
                throw IllegalArgumentException("Edit Text must not be null")
            }
            if (mValidationSubscription.textInputLayout == null) {
                throw IllegalArgumentException("TextInputLayout must not be null")
            }
            return mValidationSubscription
        }

        fun layout(textInputLayout: TextInputLayout, editText: EditText): Builder = apply {
            mValidationSubscription.editText = editText
            mValidationSubscription.textInputLayout = textInputLayout
        }

        fun validate(validationCheck: ValidationCheck, @StringRes errorMessage: Int): Builder = apply {
            // The message is resolved from the app context when the check is added, not when it
            // fails.
            mValidationSubscription.validationList.add(Pair(validationCheck, BeltavioUtils.getAppContext().getString(errorMessage)))
        }

        fun validateNot(validationCheck: ValidationCheck, errorMessage: String): Builder = apply {
            mValidationSubscription.validationList.add(
                    Pair<ValidationCheck, String>(object: ValidationCheck {
                // Fails exactly when the wrapped check passes.
                override fun isValid(value: String): Boolean = !validationCheck.isValid(value)
            }, errorMessage))
        }

        fun validate(validationCheck: ValidationCheck, errorMessage: String): Builder = apply {
            mValidationSubscription.validationList.add(Pair(validationCheck, errorMessage))
        }

        fun layout(input: MaterialSingleLineBase): Builder = layout(input.valueTextInputLayout, input.valueEditView)
    }

}
