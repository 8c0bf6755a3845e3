package com.beltavio.android.ui.feature.userprofile

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.features.user.GpsUserDetailsActivity
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.ui.activities.UserDetailsActivity
import com.beltavio.android.ui.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/**
 * Job 13: editing my user profile in the app's user details screen, its name and, through its
 * dialogs, password and e-mail.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class UserDetailsActivityTest {

    private lateinit var screen: GpsUserDetailsActivity
    /** The class's tests share the stand-in: each has an account of its own. */
    private val email = "anna${System.nanoTime()}@example.com"

    @Before
    fun setUp() {
        backend.addAccount(email, "secret12", "Anna", "Berg")
        startLoggedIn(email)
        screen = Robolectric.buildActivity(GpsUserDetailsActivity::class.java).setup().get()
    }

    private fun field(id: Int, root: android.view.View = screen.window.decorView) = root.findViewById<MaterialSingleLineEditText>(id)

    private fun dialog(tag: String): DialogFragment {
        idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    private fun done(root: android.view.View, item: Int) {
        root.findViewById<Toolbar>(R.id.tb_tractivecompactcollapsing).menu.performIdentifierAction(item, 0)
    }

    private fun snackbarText(root: android.view.View) = root
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun savedNameIsStoredAndSynced() {
        field(R.id.view_userdetails_firstname).valueEditView.setText("Hanna")
        done(screen.window.decorView, R.id.mi_userdetails_done)

        val remoteId = SqlBriteDatabase.database.query("SELECT first_name, last_name, _remoteId FROM user_detail").use {
            it.moveToFirst()
            assertEquals("Hanna", it.getString(0))
            assertEquals("Berg", it.getString(1))
            it.getString(2)
        }
        awaitSync()
        val onServer = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("user_detail", remoteId).blockingGet()
        assertEquals("Hanna", onServer.getString("first_name"))
    }

    @Test
    fun passwordChangeNeedsTheCurrentPasswordAndThenHoldsOnTheServer() {
        field(R.id.view_userdetails_password).valueEditView.performClick()
        val root = dialog(UserDetailsActivity.TAG_EDIT_PASSWORD).requireView()
        field(R.id.view_changepassword_current, root).valueEditView.setText("wrong-one")
        field(R.id.view_changepassword_new, root).valueEditView.setText("newsecret12")
        field(R.id.view_changepassword_repeat, root).valueEditView.setText("newsecret12")
        done(root, R.id.mi_changepassword_done)
        idleUntil { snackbarText(root) != null }
        assertEquals(screen.getString(R.string.changepassword_wrongcurrentpassword), snackbarText(root))

        field(R.id.view_changepassword_current, root).valueEditView.setText("secret12")
        done(root, R.id.mi_changepassword_done)
        idleUntil { screen.supportFragmentManager.findFragmentByTag(UserDetailsActivity.TAG_EDIT_PASSWORD) == null }
        BeltavioRetrofit.getInstance().authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "newsecret12", platformEmail = email)).blockingGet()
    }

    @Test
    fun changedMailIsTakenByTheServerAndStoredOnTheDevice() {
        field(R.id.view_userdetails_email).valueEditView.performClick()
        val root = dialog(UserDetailsActivity.TAG_EDIT_MAIL).requireView()
        field(R.id.view_changemail_mail, root).valueEditView.setText("hanna@example.com")
        field(R.id.view_changemail_confirmmail, root).valueEditView.setText("hanna@example.com")
        done(root, R.id.mi_changemail_done)
        idleUntil { screen.supportFragmentManager.findFragmentByTag(UserDetailsActivity.TAG_EDIT_MAIL) == null }

        assertEquals("hanna@example.com", field(R.id.view_userdetails_email).valueEditView.text.toString())
        SqlBriteDatabase.database.query("SELECT user.email, user_setting.email FROM user, user_setting").use {
            it.moveToFirst()
            assertEquals("hanna@example.com", it.getString(0))
            assertEquals("hanna@example.com", it.getString(1))
        }
        assertEquals("hanna@example.com", BeltavioRetrofit.getInstance().authenticationApi.userModel.blockingGet().email)
        assertFalse(screen.isFinishing)
    }
}
