/*
 * Returns UiSharedPreferences.getInstance() on each call instead of holding its own reference.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.util.UiSharedPreferences

object UiSharedPreferencesProvider : Function0<UiSharedPreferences> {

    override fun invoke() = UiSharedPreferences.getInstance()
}
