/*
 * Maps the invoice_address table to InvoiceAddress and back through a BriteDatabase.
 * getInvoiceAddress queries every column and builds one address by looking up each column by name.
 * saveBillingAddress writes the editable fields to the row matching the address's remoteId. Both
 * _remoteId and country are read, but neither is written back.
 */
package com.beltavio.android.gps.features.billing.repository

import android.content.ContentValues

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.extensions.sqlbrite.update
import com.beltavio.android.gps.features.billing.BillingInvoice

class BillingInvoiceRepository(val database: BriteDatabase) : BillingInvoice.Repository {

    override fun getInvoiceAddress(): BillingInvoice.InvoiceAddress
        = database.query("SELECT * FROM invoice_address")
            .mapToOne {
                BillingInvoice.InvoiceAddress(
                    remoteId = it.getString(it.getColumnIndex("_remoteId")),
                    firstName = it.getString(it.getColumnIndex("first_name")),
                    lastName = it.getString(it.getColumnIndex("last_name")),
                    streetName = it.getString(it.getColumnIndex("street_name")),
                    streetNumber = it.getString(it.getColumnIndex("street_number")),
                    city = it.getString(it.getColumnIndex("city")),
                    zipCode = it.getString(it.getColumnIndex("zip_code")),
                    state = it.getString(it.getColumnIndex("state")),
                    countryCode = it.getString(it.getColumnIndex("country"))
                )
            }

    override fun saveBillingAddress(invoiceAddress: BillingInvoice.InvoiceAddress) {
        val values = ContentValues().apply {
            put("first_name", invoiceAddress.firstName)
            put("last_name", invoiceAddress.lastName)
            put("street_name", invoiceAddress.streetName)
            put("street_number", invoiceAddress.streetNumber)
            put("city", invoiceAddress.city)
            put("zip_code", invoiceAddress.zipCode)
            put("state", invoiceAddress.state)
            // Every save sets remote_needs_update to 1 on the row, alongside the address fields.
            put("remote_needs_update", 1)
        }
        val uri = BeltavioContent.invoice_address.CONTENT_URI
        // The selection binds remoteId as a string to _remoteId=?, so only the matching row or
        // rows are updated.
        database.update(uri, values, "_remoteId=?", *arrayOf(invoiceAddress.remoteId.toString()))
    }
}
