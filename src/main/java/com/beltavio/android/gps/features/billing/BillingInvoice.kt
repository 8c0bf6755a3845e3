/*
 * Declares the contract for editing an invoice address, split into a Repository that saves and
 * loads it, a Presenter holding the model and a View it drives. The View exposes save-button
 * toggling, a details-changed message and an exit confirmation dialog.
 */
package com.beltavio.android.gps.features.billing

interface BillingInvoice {

    interface Repository {
        fun saveBillingAddress(invoiceAddress: InvoiceAddress)
        fun getInvoiceAddress(): InvoiceAddress
    }

    interface Presenter {
        fun loadDetails(cachedModifiedDetails: InvoiceAddress? = null)
        /**
         * The caller passes a transform of the current address rather than a new value, e.g. {
         * it.copy(city = newCity) }.
         */
        fun updateModel(update: (InvoiceAddress) -> InvoiceAddress)
        fun onInvoicesClicked()
        fun saveModel()
        fun attachView(view: View)
        fun detachView()
        fun attemptToCloseView()
        fun getData(): InvoiceAddress
    }

    interface View {
        fun setInvoiceData(invoice: InvoiceAddress)
        fun showInvoices()
        fun closeView()
        fun enableSaveButton()
        fun disableSaveButton()
        fun showDetailsChangedMessage()
        fun showExitConfirmationDialog()
    }

    /**
     * remoteId is the only non-null property; every address part may be null.
     */
    data class InvoiceAddress(val remoteId: String,
                              val firstName: String?,
                              val lastName: String?,
                              val streetName: String?,
                              val streetNumber: String?,
                              val city: String?,
                              val zipCode: String?,
                              val state: String?,
                              val countryCode: String?)
}
