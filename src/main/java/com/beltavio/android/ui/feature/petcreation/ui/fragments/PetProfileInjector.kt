package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.util.UiSharedPreferences

/**
 * Implemented by the application, which hands the pet screens their preferences.
 */
interface PetProfileInjector {
    val uiSharedPreferences: UiSharedPreferences
}
