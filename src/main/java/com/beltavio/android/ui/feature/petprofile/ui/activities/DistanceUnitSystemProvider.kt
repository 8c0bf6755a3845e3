/*
 * Supplies the user's distance unit system by reading it from the DatabaseService singleton on
 * every call, without caching the result.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.dbaccess.DatabaseService

internal object DistanceUnitSystemProvider : (() -> UnitSystem) {
    override fun invoke(): UnitSystem =
            DatabaseService.getInstance().user.getDistanceUnitSystem()
}
