/*
 * Reads the user's distance unit system from DatabaseService.getInstance() each time it is
 * invoked, caching nothing.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.dbaccess.DatabaseService

object DistanceUnitSystemProvider : Function0<UnitSystem> {
    override fun invoke() = DatabaseService.getInstance().user.getDistanceUnitSystem()
}
