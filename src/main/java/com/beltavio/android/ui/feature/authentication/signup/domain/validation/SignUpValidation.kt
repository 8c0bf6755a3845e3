/*
 * Checks a sign-up form model and returns what is wrong as a list of Field errors, one subclass
 * per input, each with its own Error enum. The private checkers return a ready-built Field when
 * their condition fails and null otherwise, and validate gathers them with listOfNotNull so
 * passing checks drop out; an empty list means the form passed.
 */
package com.beltavio.android.ui.feature.authentication.signup.domain.validation

import com.beltavio.android.ui.feature.authentication.signup.SignUp
import com.beltavio.android.utils.data.ValidationUtils

class SignUpValidation {

    private fun doesFieldContainInvalidCharacters(field: Field, value: String): Field? =
        if (ValidationUtils.containsIllegalCharacters(value)) field else null

    private fun isFieldEmpty(field: Field, value: String): Field? =
        if (value.isEmpty()) field else null

    /**
     * Inverted relative to its siblings: a checked box yields null (no error), while an unchecked
     * one yields the field.
     */
    private fun isFieldNotChecked(field: Field, isChecked: Boolean): Field? =
        if (isChecked) null else field

    private fun isInvalidEmail(email: String): Field.Email? =
        if (!ValidationUtils.isMailValid(email)) Field.Email(Field.Email.Error.INVALID_MAIL) else null

    // Passwords need at least 8 characters
    private fun isInvalidPassword(password: String): Field.Password? =
        if (!ValidationUtils.isPasswordValid(password, 8)) Field.Password(Field.Password.Error.INVALID_PASSWORD) else null

    /**
     * Returns at most one error per input, in the order Tos, PrivacyPolicy, first name, last name,
     * password, email. For each text input both checks run, but firstOrNull keeps the EMPTY error
     * ahead of the format error; e.g. email "" produces only Email(EMPTY), while "abc" can at most
     * produce INVALID_MAIL.
     */
    fun validate(model: SignUp.Presenter.SignUpModel): List<Field> {
        return listOfNotNull(
            isFieldNotChecked(Field.Tos(Field.Tos.Error.NOT_CHECKED), model.isTosAccepted),
            isFieldNotChecked(Field.PrivacyPolicy(Field.PrivacyPolicy.Error.NOT_CHECKED), model.isPrivacyPolicyAccepted),
            listOfNotNull(
                isFieldEmpty(Field.FirstName(Field.FirstName.Error.EMPTY), model.firstName),
                doesFieldContainInvalidCharacters(Field.FirstName(Field.FirstName.Error.INVALID_CHARACTERS), model.firstName)
            ).firstOrNull(),
            listOfNotNull(
                isFieldEmpty(Field.LastName(Field.LastName.Error.EMPTY), model.lastName),
                doesFieldContainInvalidCharacters(Field.LastName(Field.LastName.Error.INVALID_CHARACTERS), model.lastName)
            ).firstOrNull(),
            listOfNotNull(
                isFieldEmpty(Field.Password(Field.Password.Error.EMPTY), model.password),
                isInvalidPassword(model.password)
            ).firstOrNull(),
            listOfNotNull(
                isFieldEmpty(Field.Email(Field.Email.Error.EMPTY), model.email),
                isInvalidEmail(model.email)
            ).firstOrNull()
        )
    }

    /**
     * Sealed, so any exhaustive when over Field, such as the renderer's, must handle a new
     * subclass or Error value before it compiles.
     */
    sealed class Field {

        class FirstName(val error: Error) : Field() {

            enum class Error {
                EMPTY, INVALID_CHARACTERS
            }
        }

        class LastName(val error: Error) : Field() {

            enum class Error {
                EMPTY, INVALID_CHARACTERS
            }
        }

        class Password(val error: Error) : Field() {

            enum class Error {
                EMPTY, INVALID_PASSWORD
            }
        }

        class Email(val error: Error) : Field() {

            enum class Error {
                EMPTY, INVALID_MAIL
            }
        }

        class Tos(val error: Error) : Field() {

            enum class Error {
                NOT_CHECKED
            }
        }

        class PrivacyPolicy(val error: Error) : Field() {

            enum class Error {
                NOT_CHECKED
            }
        }
    }

}
