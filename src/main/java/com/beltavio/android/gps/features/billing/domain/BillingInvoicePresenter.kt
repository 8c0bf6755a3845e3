package com.beltavio.android.gps.features.billing.domain

import com.beltavio.android.gps.features.billing.BillingInvoice

class BillingInvoicePresenter(
    val repository: BillingInvoice.Repository,
    val startSync: (String) -> Unit
) : BillingInvoice.Presenter {

    private var view: BillingInvoice.View? = null

    /**
     * Both are set only in loadDetails, which must run before data, updateModel, saveModel or
     * attemptToCloseView; otherwise reading them throws.
     */
    private lateinit var originalDetails: BillingInvoice.InvoiceAddress
    private lateinit var modifiedDetails: BillingInvoice.InvoiceAddress

    override val data
        get() = modifiedDetails

    private fun sync() {
        startSync("modified billing address")
    }

    private fun validate() {
        if (modifiedDetails != originalDetails) {
            view?.enableSaveButton()
        } else {
            view?.disableSaveButton()
        }
    }

    override fun attachView(view: BillingInvoice.View) {
        this.view = view
    }

    override fun loadDetails(cachedModifiedDetails: BillingInvoice.InvoiceAddress?) {
        originalDetails = repository.getInvoiceAddress()
        // Cached edits win over the stored address. Otherwise editing starts from a copy that
        // equals the original, so nothing counts as changed.
        modifiedDetails = cachedModifiedDetails ?: originalDetails.copy()
        view?.setInvoiceData(modifiedDetails)
        // A fresh load equals the original, so the save button state is only checked when cached
        // edits are restored.
        if (cachedModifiedDetails != null) {
            validate()
        }
    }

    override fun onInvoicesClicked() {
        view?.showInvoices()
    }

    override fun attemptToCloseView() {
        if (originalDetails == modifiedDetails) {
            view?.closeView()
        } else {
            view?.showExitConfirmationDialog()
        }
    }

    override fun updateModel(update: (BillingInvoice.InvoiceAddress) -> BillingInvoice.InvoiceAddress) {
        modifiedDetails = update(modifiedDetails)
        validate()
    }

    override fun saveModel() {
        if (originalDetails != modifiedDetails) {
            repository.saveBillingAddress(modifiedDetails)
            // The saved state becomes the new baseline, so closing no longer asks for confirmation
            // until the next edit.
            originalDetails = modifiedDetails.copy()
            view?.disableSaveButton()
            view?.showDetailsChangedMessage()
            sync()
        }
    }

    override fun detachView() {
        view = null
    }
}
