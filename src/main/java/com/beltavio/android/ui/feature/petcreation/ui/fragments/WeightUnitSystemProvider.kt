/*
 * Supplies the weight unit system from DatabaseService's user on each call, with no caching, so
 * every invocation reads the current value.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.commons.data.dbaccess.DatabaseService

internal object WeightUnitSystemProvider : () -> UnitSystem {

    override fun invoke(): UnitSystem {
        return DatabaseService.getInstance().user.getWeightUnitSystem()
    }
}
