/*
 * Names the four tabs that navigation switches between.
 */
package com.beltavio.android.gps.features.navigation.domain

enum class Tab {
  MAP,
  PROFILE,
  TRACKER,
  FLEX
}
