/*
 * Keeps, in their original order, the selections whose breed info contains the term.
 */
package com.beltavio.android.ui.feature.breedselection.data

fun List<BreedSelection>.search(term: String): List<BreedSelection> = filter { it.breedInfo.contains(term) }
