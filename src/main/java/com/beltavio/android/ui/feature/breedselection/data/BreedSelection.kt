/*
 * Pairs a breed with a mutable flag that marks it as selected.
 */
package com.beltavio.android.ui.feature.breedselection.data

data class BreedSelection(val breedInfo: BreedInfo, var isSelected: Boolean)
