/*
 * Forwards the storage permission outcome, true or false, unchanged to the presenter's
 * onStoragePermissionResult.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationPresenter

class StoragePermissionResultHandler(val presenter: PetCreationPresenter) :
    Function1<Boolean, Unit> {

    override fun invoke(value: Boolean) {
        presenter.onStoragePermissionResult(value)
    }
}
