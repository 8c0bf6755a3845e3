/*
 * Decides whether a tracker is premium by joining subscription to tracker on the remote id and
 * comparing the lowercased plan type with the premium representation.
 */
package com.beltavio.android.gps.features.mapoverlay.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.mapoverlay.MapHelpOverlay
import org.intellij.lang.annotations.Language

class MapHelpOverlayRepository(
  val database: BriteDatabase
) : MapHelpOverlay.Repository {

  companion object {
    /**
     * The bound argument is the local tracker _id, which the query receives as a string.
     */
    @Language("RoomSql") const val QUERY_PREMIUM = """SELECT plan_type_used FROM subscription
LEFT JOIN tracker ON subscription.tracker_id == tracker._remoteid
WHERE tracker._id = ?"""
  }

  // Falls back to true when no subscription row is found
  override fun isPremiumTracker(trackerId: Long): Boolean =
    database.query(QUERY_PREMIUM, trackerId.toString())
      .mapToOne({ true }) {
        // Column 0 is plan_type_used. It is lowercased before the comparison.
        it.getString(0).lowercase() == Subscription.PlanType.PREMIUM.representation
      }
}
