/*
 * Shows and edits a billing invoice address as the view half of a presenter pair. onCreate binds
 * the address rows, an invoices button and a collapsing toolbar with a done item, then builds the
 * presenter from a repository over the shared database and a sync-start callback, and attaches
 * itself. The presenter drives the screen back through setInvoiceData, the save-button toggles,
 * exit confirmation, closing and the saved message. Each editable row reports its text to
 * presenter.updateModel as a copied address. Across recreation the presenter's current data is
 * kept as JSON in the saved-instance bundle and handed back to loadDetails.
 */
package com.beltavio.android.gps.features.billing.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.billing.BillingInvoice
import com.beltavio.android.gps.features.billing.domain.BillingInvoicePresenter
import com.beltavio.android.gps.features.billing.repository.BillingInvoiceRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.hideKeyboard
import java.util.Locale

class BillingInvoiceActivity :
    AppCompatActivity(),
    BillingInvoice.View {

    /**
     * Assigned late in onCreate, after the click listeners that use it are registered; those
     * listeners read it only when invoked, so it is set by then.
     */
    private lateinit var presenter: BillingInvoice.Presenter
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var beltavioBar: BeltavioCompactCollapsingBar
    private lateinit var tvYourInvoices: Button
    private lateinit var rowFirstName: MaterialSingleLineEditText
    private lateinit var rowLastName: MaterialSingleLineEditText
    private lateinit var rowStreetName: MaterialSingleLineEditText
    private lateinit var rowStreetNumber: MaterialSingleLineEditText
    private lateinit var rowCity: MaterialSingleLineEditText
    private lateinit var rowZipCode: MaterialSingleLineEditText
    private lateinit var rowState: MaterialSingleLineEditText
    private lateinit var rowCountry: MaterialSingleLineEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_billinginvoice)

        val analytics = BeltavioAnalytics.getInstance().billingInvoiceAnalytics
        analytics.shown()

        rowFirstName = findViewById(R.id.rownav_invoice_firstname)
        rowLastName = findViewById(R.id.rownav_invoice_lastname)
        rowStreetName = findViewById(R.id.rownav_invoice_streetname)
        rowStreetNumber = findViewById(R.id.rownav_invoice_streetnumber)
        rowCity = findViewById(R.id.rownav_invoice_city)
        rowZipCode = findViewById(R.id.rownav_invoice_zipcode)
        rowState = findViewById(R.id.rownav_invoice_state)
        rowCountry = findViewById(R.id.rownav_invoice_country)

        // Logs the click to analytics before asking the presenter to show invoices.
        tvYourInvoices = findViewById<Button>(R.id.tv_invoice_yourinvoices).apply {
            setOnClickListener {
                analytics.invoicesClicked()
                presenter.onInvoicesClicked()
            }
        }

        coordinatorLayout = findViewById(R.id.coord_invoice)
        beltavioBar = BeltavioCompactCollapsingBar(coordinatorLayout).apply {
            setPortrait(R.drawable.ic_invoice_big)
            setTitle(R.string.billinginvoice_title)
            setHeaderColor(R.color.BeltavioPrimary)

            toolbar.apply {
                setNavigationOnClickListener { presenter.attemptToCloseView() }
                setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)

                inflateMenu(R.menu.menu_activity_userdetails)
                // The done item starts hidden; enableSaveButton and disableSaveButton later toggle
                // this same view id.
                findViewById<View>(R.id.mi_userdetails_done).visibility = View.INVISIBLE

                setOnMenuItemClickListener { item ->
                    when (item.itemId) {
                        R.id.mi_userdetails_done -> {
                            presenter.saveModel()
                            true
                        }

                        else -> false
                    }
                }
            }
        }

        val database = SqlBriteDatabase.database

        // Views are bound before this point, so any callback from attachView or loadDetails finds
        // the lateinit rows already set.
        presenter = BillingInvoicePresenter(
            BillingInvoiceRepository(database),
            MyApplication.instance.sync::startSync
        ).apply {
            attachView(this@BillingInvoiceActivity)
        }

        val gson = Gson()
        // Null on a first start or when the key is absent; otherwise the JSON written in
        // onSaveInstanceState is parsed back into an address, which may hold edits not yet saved.
        val invoice = savedInstanceState
            ?.getString(KEY_DETAILS_CACHE, null)
            ?.let {
                gson.fromJson<BillingInvoice.InvoiceAddress>(
                    it,
                    object : TypeToken<BillingInvoice.InvoiceAddress>() {}.type
                )
            }
        // A restored address takes priority over loading; only without one does the presenter load
        // details on its own.
        if (invoice != null) {
            presenter.loadDetails(invoice)
        } else {
            presenter.loadDetails()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches so the presenter stops calling into a destroyed activity.
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val gson = Gson()
        // Stores the presenter's current model, edits included, under KEY_DETAILS_CACHE for
        // onCreate to restore.
        outState.putString(KEY_DETAILS_CACHE, gson.toJson(presenter.getData()))

        super.onSaveInstanceState(outState)
    }

    /**
     * Each row gets its value and then its action; the action copies the presenter's current model
     * with just that one field replaced by the new text.
     */
    override fun setInvoiceData(invoice: BillingInvoice.InvoiceAddress) {
        with(invoice) {
            rowFirstName.apply {
                setValue(firstName)
                textChangeAction = { text -> presenter.updateModel { it.copy(firstName = text) } }
            }
            rowLastName.apply {
                setValue(lastName)
                textChangeAction = { text -> presenter.updateModel { it.copy(lastName = text) } }
            }
            rowStreetName.apply {
                setValue(streetName)
                textChangeAction = { text -> presenter.updateModel { it.copy(streetName = text) } }
            }
            rowStreetNumber.apply {
                setValue(streetNumber)
                textChangeAction = { text -> presenter.updateModel { it.copy(streetNumber = text) } }
            }
            rowCity.apply {
                setValue(city)
                textChangeAction = { text -> presenter.updateModel { it.copy(city = text) } }
            }
            rowZipCode.apply {
                setValue(zipCode)
                textChangeAction = { text -> presenter.updateModel { it.copy(zipCode = text) } }
            }
            rowState.apply {
                setValue(state)
                textChangeAction = { text -> presenter.updateModel { it.copy(state = text) } }
            }
            // The country row gets no text action and is set read-only, so it never changes the
            // model.
            rowCountry.apply {
                // For example, code "DE" gives Locale("", "DE").displayCountry, the country name
                // in the default locale; an empty name falls back to the raw code, and a null code
                // shows "Unknown".
                val nationality = countryCode?.let {
                    // Guess display name using country code and default locale.
                    Locale("", it)
                        .displayCountry
                        .takeIf { name -> name.isNotEmpty() }
                        ?: it
                } ?: "Unknown"
                setValue(nationality)
                setIsReadOnly(true)
                setTextColor(R.color.BeltavioGray)
            }
        }
    }

    override fun closeView() {
        finish()
    }

    /**
     * OK closes without saving, and Cancel only dismisses the dialog, leaving the edits in place.
     */
    override fun showExitConfirmationDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.all_unsavedchangestitle)
            .setMessage(R.string.all_unsavedchanges)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                closeView()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * Hides rather than removes the done item, so enableSaveButton can show it again by the same
     * id.
     */
    override fun disableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_userdetails_done)
            .visibility = View.INVISIBLE
    }

    override fun enableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_userdetails_done)
            .visibility = View.VISIBLE
    }

    /**
     * The target link comes from the application's link service and opens in whatever app handles
     * ACTION_VIEW.
     */
    override fun showInvoices() {
        // Start an Intent to open the invoice list.
        try {
            val invoicesIntent = Intent(
                Intent.ACTION_VIEW,
                MyApplication.instance.gpsLinkService.misc.invoices
            )
            startActivity(invoicesIntent)
        } catch (e: ActivityNotFoundException) {
            // When no app can handle the link, a long toast is shown instead of letting the
            // exception end the activity.
            Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
        }
    }

    override fun showDetailsChangedMessage() {
        // Anchored to the coordinator layout, so the snackbar appears within this screen's layout.
        val snack = Snackbar.make(
            coordinatorLayout,
            R.string.userdetails_detailchangessaved,
            Snackbar.LENGTH_SHORT
        )
        snack.show()

        // Clear focus and hide keyboard, if there was a field in focus.
        currentFocus?.clearFocus()
        hideKeyboard(this)
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate; changing it on one side loses the
         * restored address.
         */
        const val KEY_DETAILS_CACHE = "invoice_details"
    }
}
