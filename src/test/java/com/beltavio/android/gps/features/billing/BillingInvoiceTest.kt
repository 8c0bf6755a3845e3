package com.beltavio.android.gps.features.billing

import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.utils.app.MyApplication
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.features.billing.domain.BillingInvoicePresenter
import com.beltavio.android.gps.features.billing.repository.BillingInvoiceRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Billing address: the stored address is loaded into the screen, an edited field enables saving,
 * and saving writes the edit to invoice_address, marks the row for upload and starts a sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BillingInvoiceTest {

    private class RecordingView : BillingInvoice.View {
        val events = mutableListOf<String>()
        override fun setInvoiceData(invoice: BillingInvoice.InvoiceAddress) { events += "data:${invoice.city}" }
        override fun showInvoices() {}
        override fun closeView() { events += "close" }
        override fun enableSaveButton() { events += "enable" }
        override fun disableSaveButton() { events += "disable" }
        override fun showDetailsChangedMessage() { events += "saved" }
        override fun showExitConfirmationDialog() { events += "confirm" }
    }

    @Test
    fun editedAddressIsSavedMarkedForUploadAndSynced() {
        val database = SqlBriteDatabase.database
        database.insert("invoice_address", ContentValues().apply {
            put("_remoteId", "inv-1")
            put("first_name", "Anna")
            put("city", "Wien")
            put("country", "AT")
            put("remote_needs_update", 0)
        }, SQLiteDatabase.CONFLICT_NONE)
        val syncs = mutableListOf<String>()
        val view = RecordingView()
        val presenter = BillingInvoicePresenter(BillingInvoiceRepository(database)) { syncs += it }
        presenter.attachView(view)

        presenter.loadDetails()
        presenter.updateModel { it.copy(city = "Graz") }
        presenter.attemptToCloseView()
        presenter.saveModel()
        presenter.attemptToCloseView()

        assertEquals(listOf("data:Wien", "enable", "confirm", "disable", "saved", "close"), view.events)
        assertEquals(listOf("modified billing address"), syncs)
        database.query("SELECT city, first_name, remote_needs_update FROM invoice_address WHERE _remoteId = ?", "inv-1").use {
            it.moveToFirst()
            assertEquals("Graz", it.getString(0))
            assertEquals("Anna", it.getString(1))
            assertEquals(1, it.getInt(2))
        }
    }
}
