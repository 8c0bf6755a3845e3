package com.beltavio.android.ui.feature.terms

import android.content.ContentValues
import android.widget.TextView
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.sync.remoteconfig.SyncRemoteConfig
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.R
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.material.views.MaterialCheckbox
import com.beltavio.android.ui.feature.terms.view.ui.TermsActivity
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 11: accepting updated terms, through the ui screen; the app's subclass (in gps) only says
 * how to log out, which this path never reaches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class TermsActivityTest {

    class Screen : TermsActivity() {
        override fun logout() = finish()
    }

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = StubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun newerTermsMustBeTickedAndAcceptingThemReachesServerAndDevice() {
        val userId = backend.logIn("anna@example.com")
        val now = System.currentTimeMillis() / 1000
        backend.server.setConfig("all.termsofservice.latest_update", now.toString())
        val config = LibApp.instance.remoteConfig
        SyncRemoteConfig(LibApp.getContext(), BeltavioRetrofit.getInstance()) { config.supportedConfigs }.sync().blockingFirst()
        SqlBriteDatabase.database.insert("user", ContentValues().apply {
            put("_remoteId", userId)
            put("terms_accepted_at", now - 1000)
            put("privacy_policy_accepted_at", now - 1000)
            put("is_newsletter_subscribed", 0)
        })
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        fun box(id: Int) = screen.findViewById<MaterialCheckbox>(id)
        val continueButton = screen.findViewById<android.view.View>(R.id.view_terms_continue)

        continueButton.performClick()
        idleUntil(300) { false }
        val tosError = box(R.id.view_terms_tos).findViewById<TextView>(R.id.tv_materialcheckbox_error)
        assertEquals(screen.getString(R.string.tos_required), tosError.text.toString())
        assertFalse(screen.isFinishing)

        box(R.id.view_terms_tos).checkbox.isChecked = true
        box(R.id.view_terms_privacypolicy).checkbox.isChecked = true
        box(R.id.view_terms_newsletter).checkbox.isChecked = true
        continueButton.performClick()
        idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val onServer = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("user", userId).blockingGet()
        assertTrue(onServer.getLong("terms_accepted_at") >= now)
        assertEquals(1, onServer.getInt("is_newsletter_subscribed"))
        SqlBriteDatabase.database.query("SELECT terms_accepted_at, is_newsletter_subscribed FROM user").use {
            assertTrue(it.moveToFirst())
            assertTrue(it.getLong(0) >= now)
            assertEquals(1, it.getInt(1))
        }
    }
}
