/*
 * Base class for the profile validators, giving them the Resources of the context and the
 * per-field Result type.
 */
package com.beltavio.android.ui.feature.userprofile.validations

import android.content.Context
import android.content.res.Resources

abstract class UserProfileValidations(context: Context) {

    data class Result(val passed: Boolean, val error: String = "NO ERROR")

    val resources: Resources = context.resources
}
