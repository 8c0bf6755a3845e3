/*
 * Checks a from/to range of epoch milliseconds and, when a check fails, proposes a corrected
 * range. validate chains three checks (order, then an end in the future, then a 15-day maximum
 * length), and each check receives the range the previous one returned, so corrections build on
 * each other. lastType names the end the user last changed, which decides the end a correction
 * keeps. All errors found are merged into one Error that carries the final corrected range.
 */
package com.beltavio.android.gps.utils

import java.util.concurrent.TimeUnit

class DateRangeValidations {

    companion object {
        const val MAX_RANGE = 15L * 24 * 60 * 60 * 1000 // 15 days
    }

    enum class ErrorType {
        DATE_IN_FUTURE,
        ILLEGAL_DURATION,
        FROM_AFTER_TO
    }

    enum class DateType { FROM, TO }

    /**
     * from and to hold the range after a check: the corrected values on Error, and the unchanged
     * inputs on Success.
     */
    sealed class ValidationResult(val from: Long, val to: Long, val lastType: DateType) {
        class Success(from: Long, to: Long, lastType: DateType) : ValidationResult(from, to, lastType)
        class Error(fixedFrom: Long, fixedTo: Long, lastType: DateType, val errorTypes: List<ErrorType>) : ValidationResult(fixedFrom, fixedTo, lastType) {
            constructor(fixedFrom: Long, fixedTo: Long, lastType: DateType, errorType: ErrorType) : this(fixedFrom, fixedTo, lastType, listOf(errorType))
        }
    }

    private fun validateDateSequence(from: Long, to: Long, lastType: DateType): ValidationResult {
        // When from > to, a new 24-hour window is built around the edited end and capped at now:
        // editing FROM keeps min(now, from) and ends at min(from + 24h, now), while editing TO
        // ends at min(to, now) and starts 24 hours earlier.
        return if (from > to) {
            val validRange = when (lastType) {
                DateType.FROM -> Math.min(System.currentTimeMillis(), from) to Math.min(from + TimeUnit.HOURS.toMillis(24), System.currentTimeMillis())
                DateType.TO -> Math.min(to, System.currentTimeMillis()).let { it - TimeUnit.HOURS.toMillis(24) to it }
            }
            ValidationResult.Error(validRange.first, validRange.second, lastType, ErrorType.FROM_AFTER_TO)
        } else
            ValidationResult.Success(from, to, lastType)
    }

    private fun validateDuration(from: Long, to: Long, lastType: DateType): ValidationResult {
        return if (to - from > DateRangeValidations.MAX_RANGE) {
            val validRange = when (lastType) {
                DateType.FROM -> from to from + DateRangeValidations.MAX_RANGE
                DateType.TO -> to - DateRangeValidations.MAX_RANGE to to
            }
            ValidationResult.Error(validRange.first, validRange.second, lastType, ErrorType.ILLEGAL_DURATION)
        }
        else
            ValidationResult.Success(from, to, lastType)
    }

    private fun validateFutureDate(from: Long, to: Long, lastType: DateType): ValidationResult {
        // Only the end is compared with the clock; the corrected range ends at now and keeps from,
        // which may still exceed MAX_RANGE and is then caught by validateDuration.
        return if (System.currentTimeMillis() < to)
            ValidationResult.Error(from, System.currentTimeMillis(), lastType, ErrorType.DATE_IN_FUTURE)
        else
            ValidationResult.Success(from, to, lastType)
    }

    fun validate(from: Long, to: Long, lastType: DateType): ValidationResult {
        validateDateSequence(from, to, lastType).let { dateSequenceRes ->
            validateFutureDate(dateSequenceRes.from, dateSequenceRes.to, dateSequenceRes.lastType).let { dateFutureRes ->
                validateDuration(dateFutureRes.from, dateFutureRes.to, dateFutureRes.lastType).let { durationRes ->
                    return listOf(dateSequenceRes, dateFutureRes, durationRes).filterIsInstance<ValidationResult.Error>()
                        .flatMap { it.errorTypes }
                        .let { errors ->
                            if (errors.isEmpty())
                                // With no errors, the returned Success carries the original
                                // arguments.
                                ValidationResult.Success(from, to, lastType)
                            else
                                ValidationResult.Error(durationRes.from, durationRes.to, lastType, errors)
                        }
                }
            }
        }
    }
}
