package com.beltavio.android.gps.features.share.view.ui.adapter

import android.util.Patterns

/**
 * The whole string must match, so leading or trailing spaces fail.
 */
fun String.isValidEmail(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
