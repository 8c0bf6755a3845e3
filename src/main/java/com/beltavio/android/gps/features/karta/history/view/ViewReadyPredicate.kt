/*
 * Rx predicate that passes only after the wrapped view has a nonzero width and height.
 */
package com.beltavio.android.gps.features.karta.history.view

import android.view.View
import io.reactivex.functions.Predicate
import kotlin.Unit

class ViewReadyPredicate<T>(val view: View) : Predicate<Unit> {
  /**
   * Both sizes must be nonzero, so a view laid out 0 wide and 100 tall still fails.
   */
  override fun test(it: Unit) : Boolean = view.width != 0 && view.height != 0
}
