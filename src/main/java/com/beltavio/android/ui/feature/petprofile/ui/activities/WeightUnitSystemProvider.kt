/*
 * Reads the current user's weight unit system from the DatabaseService singleton on every call,
 * without caching it.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.dbaccess.DatabaseService

object WeightUnitSystemProvider : (() -> UnitSystem) {
    override fun invoke(): UnitSystem = DatabaseService.getInstance().user.getWeightUnitSystem()
}
