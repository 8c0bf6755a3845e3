/*
 * Forwards the boolean result of the storage permission request, unchanged, to the presenter's
 * onStoragePermissionResult.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import com.beltavio.android.ui.feature.petprofile.presenter.PetDetailsPresenter

private class StoragePermissionResultHandler(private val presenter: PetDetailsPresenter) : ((Boolean) -> Unit) {
    override fun invoke(result: Boolean) = presenter.onStoragePermissionResult(result)
}
