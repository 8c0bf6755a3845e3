/*
 * Shows pet details using the GPS app's local database as the repository. Login goes to the GPS
 * start screen, and its presenter is built exactly like GpsPetDetailsActivity's, with deletion
 * never allowed.
 */
package com.beltavio.android.gps.features.petdetails

import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.petprofile.data.PetDetailsRepository
import com.beltavio.android.ui.feature.petprofile.presenter.PetDetailsPresenter
import com.beltavio.android.ui.feature.petprofile.ui.activities.PetDetailsActivity

class GpsPetDetailsOnlyActivity : PetDetailsActivity() {
    /**
     * An unchecked cast, needed to match the declared Class<AppStartActivity> return type.
     */
    override fun getLoginActivityClass(): Class<AppStartActivity> = GpsAppStartActivity::class.java as Class<AppStartActivity>

    override fun providesPresenter(petId: Long, isReadOnly: Boolean) =
        object : PetDetailsPresenter(
            activity = this,
            view = this,
            petId = petId,
            isReadOnly = isReadOnly,
            repo = PetDetailsRepository(LocatorDatabaseService.getInstance())
        ) {
            // Always false, so this screen never offers pet deletion, even when isReadOnly is
            // false.
            private val isPetDeletionAllowed = false
            override fun isPetDeletionAllowed(): Boolean = isPetDeletionAllowed
        }
}
