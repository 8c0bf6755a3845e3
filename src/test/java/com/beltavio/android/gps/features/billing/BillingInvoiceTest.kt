package com.beltavio.android.gps.features.billing

import android.view.View
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.billing.view.BillingInvoiceActivity
import com.beltavio.android.gps.features.profile.openStarted
import com.beltavio.android.gps.features.profile.startOnProfileTab
import com.beltavio.android.gps.features.profile.sync
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Billing address from the profile tab: the synced address is shown, an edit shows the save item,
 * and saving reaches the stand-in with the sync.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class BillingInvoiceTest {

    @Test
    fun editedAddressIsSavedAndSyncedToTheStandIn() {
        val navigation = startOnProfileTab(RuntimeEnvironment.getApplication(), "invoice@example.com", "HWINV1").get()
        navigation.findViewById<View>(R.id.rl_profile_billing).performClick()
        val billing = openStarted(navigation, BillingInvoiceActivity::class.java).get()
        val save = billing.findViewById<View>(R.id.mi_userdetails_done)
        // Before any edit, the save item is hidden.
        assertEquals(View.INVISIBLE, save.visibility)

        billing.findViewById<MaterialSingleLineEditText>(R.id.rownav_invoice_city).setValue("Graz")
        // The condition is never true, so the main looper runs for the full wait and the edit has
        // time to show the save item.
        idleUntil(300) { false }
        assertEquals(View.VISIBLE, save.visibility)
        save.performClick()
        idleUntil(300) { false }

        sync()
        val remoteId = SqlBriteDatabase.database.query("SELECT _remoteId FROM invoice_address").use { it.moveToFirst(); it.getString(0) }
        val stored = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("invoice_address", remoteId).blockingGet()
        assertEquals("Graz", stored.getString("city"))
        // The unedited first name still holds its synced value after the save.
        assertEquals("Anna", stored.getString("first_name"))
    }
}
