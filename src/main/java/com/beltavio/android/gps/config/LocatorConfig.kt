/*
 * Merges this module's license entries with those of five other modules into one LicenseInfo, read
 * through a single property.
 */
package com.beltavio.android.gps.config

import com.belvinix.config.BluetoothLicenses
import com.beltavio.android.commons.config.CommonsLicenses
import com.beltavio.android.network.config.NetworkLicenses
import com.beltavio.android.ui.config.UiLicenses
import com.beltavio.android.utils.config.UtilsLicenses
import com.beltavio.android.utils.data.licenses.LicenseInfo

object LocatorConfig {

    /**
     * Being a getter, each read rebuilds the whole merged list.
     */
    @JvmStatic
    val licenseInfo: LicenseInfo
        get() = LicenseInfo.create(
            LocatorLicenses()
                .plus(UtilsLicenses())
                .plus(CommonsLicenses())
                .plus(NetworkLicenses())
                .plus(UiLicenses())
                .plus(BluetoothLicenses())
        )
}
