/*
 * A singleton dialog listener that ignores which button was pressed and only reports
 * historyPremiumUpgrade(false) to the shared BeltavioAnalytics upgrade analytics.
 */
package com.beltavio.android.gps.features.karta.history.view

import android.content.DialogInterface
import com.beltavio.android.gps.analytics.BeltavioAnalytics

object PremiumUpsellDialogListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val beltavioAnalytics = BeltavioAnalytics.getInstance()
        beltavioAnalytics.upgradeAnalytics.historyPremiumUpgrade(false)
    }
}
