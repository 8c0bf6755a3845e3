package com.beltavio.android.ui.feature.terms

import android.widget.TextView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.terms.GpsTermsActivity
import com.beltavio.android.gps.openStarted
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialCheckbox
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * Accepting updated terms. Terms newer than the user's acceptance (the stand-in's config,
 * synced) make the main screen open the terms screen.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class TermsActivityTest {

    /**
     * The server config marks the terms as active and updated ten minutes in the future. This
     * makes the main screen open the terms screen after a logged-in start. Continuing without
     * ticks must show the required-terms error and keep the screen open. With all three boxes
     * ticked, continuing closes the screen. The acceptance time and newsletter flag must then
     * reach both the server and the local user row.
     */
    @Test
    fun newerTermsMustBeTickedAndAcceptingThemReachesServerAndDevice() {
        val userId = backend.addAccount("anna@example.com", "secret12", "Anna", "Berg")
        // In seconds, the unit the server config and terms_accepted_at use.
        val now = System.currentTimeMillis() / 1000
        backend.setConfig("all.termsofservice.popup_active", "true")
        // newer than the acceptance by more than the app's reading of it (as a float) can blur
        backend.setConfig("all.termsofservice.latest_update", (now + 600).toString())
        // startLoggedIn returns the intent the main screen is built from. The terms screen is
        // opened from there.
        Robolectric.buildActivity(NavigationActivity::class.java, startLoggedIn("anna@example.com")).setup()
        val screen = openStarted(GpsTermsActivity::class.java)
        fun box(id: Int) = screen.findViewById<MaterialCheckbox>(id)
        val continueButton = screen.findViewById<android.view.View>(R.id.view_terms_continue)

        // No box is ticked yet, so this click must be refused.
        continueButton.performClick()
        // The condition never holds, so this waits the whole limit for the error to appear.
        idleUntil(300) { false }
        val tosError = box(R.id.view_terms_tos).findViewById<TextView>(R.id.tv_materialcheckbox_error)
        assertEquals(screen.getString(R.string.tos_required), tosError.text.toString())
        assertFalse(screen.isFinishing)

        box(R.id.view_terms_tos).checkbox.isChecked = true
        box(R.id.view_terms_privacypolicy).checkbox.isChecked = true
        // Ticking the newsletter box is what sets is_newsletter_subscribed to 1 below.
        box(R.id.view_terms_newsletter).checkbox.isChecked = true
        continueButton.performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val onServer = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("user", userId).blockingGet()
        // The acceptance is taken after now was read, so it is at least that second.
        assertTrue(onServer.getLong("terms_accepted_at") >= now)
        assertEquals(1, onServer.getInt("is_newsletter_subscribed"))
        // The same values must also be in the device's user row.
        SqlBriteDatabase.database.query("SELECT terms_accepted_at, is_newsletter_subscribed FROM user").use {
            assertTrue(it.moveToFirst())
            assertTrue(it.getLong(0) >= now)
            assertEquals(1, it.getInt(1))
        }
    }
}
