package com.beltavio.android.ui.feature.userprofile

import android.content.ContentValues
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.beltavio.android.commons.CommonsTestApp
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.R
import com.beltavio.android.ui.StubBackend
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.data.UserDetailsRepository
import com.beltavio.android.ui.feature.userprofile.presenter.UserDetailsPresenter
import com.beltavio.android.ui.feature.userprofile.ui.activities.UserDetailsActivity
import com.beltavio.android.ui.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 13: editing my user profile, its name and, through its dialogs, password and e-mail. The
 * app's subclass (in gps) hands the screen its presenter as below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CommonsTestApp::class)
class UserDetailsActivityTest {

    class Screen : UserDetailsActivity() {
        var syncs = 0

        @Suppress("UNCHECKED_CAST")
        override val loginActivityClass = AppStartActivity::class.java as Class<AppStartActivity>

        override fun providePresenter() = UserDetailsPresenter(this, this,
            UserDetailsRepository(DatabaseService.getInstance(), BeltavioRetrofit.getInstance()) { syncs++ })
    }

    private lateinit var backend: StubBackend
    private lateinit var screen: Screen

    @Before
    fun setUp() {
        backend = StubBackend()
        val userId = backend.logIn("anna@example.com")
        val version = BeltavioRetrofit.getInstance().objectApi.getObjectOfType("user", userId).blockingGet().getString("_version")
        val db = SqlBriteDatabase.database
        val localUser = db.insert("user", ContentValues().apply {
            put("_remoteId", userId)
            put("_version", version)
            put("email", "anna@example.com")
        })
        db.insert("user_detail", ContentValues().apply {
            put("parentid", localUser)
            put("first_name", "Anna")
            put("last_name", "Berg")
        })
        db.insert("user_setting", ContentValues().apply { put("parentid", localUser) })
        screen = Robolectric.buildActivity(Screen::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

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
    fun savedNameIsStoredForTheSync() {
        field(R.id.view_userdetails_firstname).valueEditView.setText("Hanna")
        done(screen.window.decorView, R.id.mi_userdetails_done)

        SqlBriteDatabase.database.query("SELECT first_name, last_name, remote_needs_update FROM user_detail").use {
            it.moveToFirst()
            assertEquals("Hanna", it.getString(0))
            assertEquals("Berg", it.getString(1))
            assertEquals(1, it.getInt(2))
        }
        assertEquals(1, screen.syncs)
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
            .loginUser(LoginBeltavioRequest(platformToken = "newsecret12", platformEmail = "anna@example.com")).blockingGet()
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
