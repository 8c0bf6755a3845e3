/*
 * Pairs a list of string ids with one PetType; data class equality compares both fields.
 */
package com.beltavio.android.commons.data.common

data class BreedInfo(
    val ids: List<String>,
    val petType: PetType
)
