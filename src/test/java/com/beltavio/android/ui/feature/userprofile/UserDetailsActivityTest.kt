/*
 * Each test logs in a fresh account and opens the user details screen. The tests edit through the
 * screen itself or through the dialogs it opens. The helpers find fields within a given root, wait
 * for a dialog's view and trigger a toolbar's done item. A dialog has its own window, so its views
 * are searched from the dialog's view and not from the screen. Results are checked in the local
 * database, on the server after a sync, or through the server's APIs.
 */
package com.beltavio.android.ui.feature.userprofile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.awaitSync
import com.beltavio.android.gps.backend
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.features.user.GpsUserDetailsActivity
import com.beltavio.android.gps.startLoggedIn
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.bottompicker.TedBottomPicker
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.userprofile.ui.activities.UserDetailsActivity
import com.beltavio.android.ui.idleUntil
import com.yalantis.ucrop.UCropActivity
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivity.IntentForResult
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Editing my user profile in the app's user details screen, its name, its picture (picked
 * and cropped) and, through its dialogs, password and e-mail.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class UserDetailsActivityTest {

    /**
     * Assigned in setUp before each test.
     */
    private lateinit var screen: GpsUserDetailsActivity
    /** The class's tests share the stand-in: each has an account of its own. */
    private val email = "anna${System.nanoTime()}@example.com"

    /**
     * JUnit builds a new instance for each test, so email gets a new nanoTime value and every test
     * has its own account.
     */
    @Before
    fun setUp() {
        backend.addAccount(email, "secret12", "Anna", "Berg")
        startLoggedIn(email)
        screen = Robolectric.buildActivity(GpsUserDetailsActivity::class.java).setup().get()
    }

    /**
     * Defaults to the screen's window. Dialog fields need the dialog's own view passed as root.
     */
    private fun field(id: Int, root: android.view.View = screen.window.decorView) = root.findViewById<MaterialSingleLineEditText>(id)

    /**
     * Waits until the tagged dialog is added and has a view, then returns it.
     */
    private fun dialog(tag: String): DialogFragment {
        idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * The screen and its dialogs use the same toolbar id, so the search starts at the given root.
     */
    private fun done(root: android.view.View, item: Int) {
        root.findViewById<Toolbar>(R.id.tb_tractivecompactcollapsing).menu.performIdentifierAction(item, 0)
    }

    /**
     * Null while no snackbar is shown under the root.
     */
    private fun snackbarText(root: android.view.View) = root
        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun savedNameIsStoredAndSynced() {
        field(R.id.view_userdetails_firstname).valueEditView.setText("Hanna")
        done(screen.window.decorView, R.id.mi_userdetails_done)

        // last_name must keep the value given to addAccount.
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
        // Tapping the password field opens the change-password dialog.
        field(R.id.view_userdetails_password).valueEditView.performClick()
        val root = dialog(UserDetailsActivity.TAG_EDIT_PASSWORD).requireView()
        field(R.id.view_changepassword_current, root).valueEditView.setText("wrong-one")
        field(R.id.view_changepassword_new, root).valueEditView.setText("newsecret12")
        field(R.id.view_changepassword_repeat, root).valueEditView.setText("newsecret12")
        // The first try uses a wrong current password and must be refused.
        done(root, R.id.mi_changepassword_done)
        // time passes as on a phone, so that a snackbar an earlier test left showing makes way for this one
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); snackbarText(root) != null }
        assertEquals(screen.getString(R.string.changepassword_wrongcurrentpassword), snackbarText(root))

        // The right current password makes the second try succeed.
        field(R.id.view_changepassword_current, root).valueEditView.setText("secret12")
        done(root, R.id.mi_changepassword_done)
        // The dialog closes once the change succeeds.
        idleUntil { screen.supportFragmentManager.findFragmentByTag(UserDetailsActivity.TAG_EDIT_PASSWORD) == null }
        // The test passes only if logging in with the new password returns without error.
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
        // Both tables are read in one cross join, and only the first row is checked.
        SqlBriteDatabase.database.query("SELECT user.email, user_setting.email FROM user, user_setting").use {
            it.moveToFirst()
            assertEquals("hanna@example.com", it.getString(0))
            assertEquals("hanna@example.com", it.getString(1))
        }
        // The server's user model must carry the new address too.
        assertEquals("hanna@example.com", BeltavioRetrofit.getInstance().authenticationApi.userModel.blockingGet().email)
        // After changing the mail, the screen stays open.
        assertFalse(screen.isFinishing)
    }

    /**
     * Native graphics mode gives real bitmaps, which the decoding, cropping and header image need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pictureFromTheGalleryIsCroppedSavedAndSynced() {
        val app = RuntimeEnvironment.getApplication()
        // Both storage permissions are granted ahead of time, so the picker does not ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // a gallery app on the phone, holding a small photo
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ResolveInfo().apply {
            // Makes the picker's gallery intent resolve to an activity, so it can be started.
            activityInfo = ActivityInfo().apply { packageName = "org.example.gallery"; name = "org.example.gallery.PickActivity" }
        })
        val photo = File(app.getExternalFilesDir(null), "photo.jpg")
        // A 64 by 64 JPEG written to the app's external files directory serves as the photo.
        ImageIO.write(BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo)

        // the camera icon, then the picker's gallery tile; the gallery answers with the photo
        shadowOf(app).clearNextStartedActivities()
        screen.findViewById<View>(R.id.fab_tractivecompactcollapsing_action).performClick()
        val picker = dialog(TedBottomPicker::class.java.simpleName).requireView() as ViewGroup
        (picker.getChildAt(1) as ViewGroup).getChildAt(1).performClick()
        // Taking the started intent removes it from the queue. The crop intent read later is
        // therefore a new one.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The gallery answers with the photo's file URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // the crop screen, started as Android would from the app's intent, crops and answers
        var crop: IntentForResult? = null
        // The crop screen is started only after the picked image is handled, so the test waits for
        // it.
        idleUntil { crop = shadowOf(screen).nextStartedActivityForResult; crop != null }
        val cropScreen = Robolectric.buildActivity(UCropActivity::class.java, crop!!.intent).setup().get()
        // The crop item is only clicked once the menu shows it.
        idleUntil { shadowOf(cropScreen).optionsMenu?.findItem(com.yalantis.ucrop.R.id.menu_crop)?.isVisible == true }
        shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        idleUntil { cropScreen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        // As with the pick, the crop result is passed back to the screen by hand.
        shadowOf(screen).receiveResult(crop!!.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        // shown in the header, saved and synced: the user's picture on the stand-in is the cropped file
        val header = screen.findViewById<ImageView>(R.id.iv_tractivecompactcollapsing_headerblurred)
        // The header image is set asynchronously once the cropped picture is taken.
        idleUntil { header.drawable != null }
        assertNotNull(header.drawable)
        val done = screen.findViewById<View>(R.id.mi_userdetails_done)
        // The done item shows once the picture has changed.
        assertEquals(View.VISIBLE, done.visibility)
        done(screen.window.decorView, R.id.mi_userdetails_done)
        // The saved file is the copy the app keeps for upload.
        val saved = SqlBriteDatabase.database.query("SELECT local_path FROM user_picture").use { it.moveToFirst(); File(it.getString(0)) }
        awaitSync()
        val token = BeltavioRetrofit.getInstance().token
        // The user record on the server gives the id of its profile picture.
        val pictureId = JSONObject(callBackend("GET", "user/me", token = token)).getString("profile_picture_id")
        // The image the server serves must match the local file byte for byte.
        assertArrayEquals(saved.readBytes(), java.net.URL("${backend.url()}/v3/media/image/$pictureId").readBytes())
    }
}
