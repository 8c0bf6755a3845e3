package com.beltavio.android.gps.features.login

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.addAccount
import com.beltavio.android.gps.features.login.gpsblocking.GpsBlockingActivity
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.requestBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.authentication.authentication.view.activities.CustomScannerActivity
import com.beltavio.android.ui.feature.authentication.authentication.view.dialogs.EmailMissingDialog
import com.beltavio.android.ui.idleUntil
import com.facebook.login.LoginManager
import com.google.gson.JsonParser
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.google.zxing.integration.android.IntentIntegrator
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Logging in from the login screen that the launcher opens, with Facebook (its
 * login screen hands back an access token, as Facebook's own page does) and with a QR-code token
 * (typed in or scanned), against the backend stand-in.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class AccountLoginTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var start: GpsAppStartActivity

    @Before
    fun setUp() {
        runInitProviders(app)
        AccountFixtures.startFacebookSdk(app)
        CommonsSharedPrefHelper.getInstance().setOnboardingShown(true)
        // a normal permission of the manifest, granted at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
    }

    @After
    fun tearDown() {
        // a fresh install has no Facebook login of an earlier test
        LoginManager.getInstance().logOut()
        AccountFixtures.clearAppSingletons()
    }

    /** The launcher, logged out: it opens the login screen for a result. */
    private fun openLogin(): Pair<Intent, AuthenticatorActivity> {
        val launcherIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start = AccountFixtures.open(launcherIntent)
        val loginIntent = shadowOf(start).nextStartedActivityForResult.intent
        return loginIntent to AccountFixtures.open(loginIntent)
    }

    /** The login screen's result reaches the launcher, which stores the token and opens the first sync. */
    private fun finishAtLauncher(loginIntent: Intent, login: AuthenticatorActivity): String {
        idleUntil(10000) { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        AccountFixtures.returnResult(start, loginIntent, login)
        assertEquals(GpsBlockingActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        return CommonsSharedPrefHelper.getInstance().token
    }

    /** The login screen's Facebook button, and Facebook's page handing back its login. */
    private fun logInAtFacebook(login: AuthenticatorActivity, accessToken: String, facebookId: String) {
        login.findViewById<View>(R.id.btn_authenticator_facebooksignin).performClick()
        AccountFixtures.logInAtFacebook(login, accessToken, facebookId)
    }

    private fun addFacebookUser(accessToken: String, id: String, email: String?) {
        val mail = if (email == null) "" else ""","email":"$email""""
        assertTrue(requestBackend("POST", "_admin/facebook_user",
            """{"access_token":"$accessToken","id":"$id","first_name":"Finn","last_name":"Lund"$mail}""").first < 300)
    }

    /** The scanner screen's typed-token path; answers the finished scanner. */
    private fun typeToken(login: AuthenticatorActivity, token: String) {
        login.findViewById<View>(R.id.iv_authenticator_applogo).performClick()
        val scanIntent = shadowOf(login).nextStartedActivityForResult.intent
        assertEquals(CustomScannerActivity::class.java.name, scanIntent.component!!.className)
        val scanner = AccountFixtures.open<CustomScannerActivity>(scanIntent)
        scanner.findViewById<View>(R.id.btn_toggletokeninput).performClick()
        scanner.findViewById<EditText>(R.id.et_tokeninput).setText(token)
        scanner.findViewById<View>(R.id.btn_confirmtokeninput).performClick()
        assertTrue(scanner.isFinishing)
        AccountFixtures.returnResult(login, scanIntent, scanner)
    }

    @Test
    fun facebookLoginMakesTheLinkedAccountAndStartsTheApp() {
        addFacebookUser("fb-token-1", "1001", "finn@example.com")
        val (loginIntent, login) = openLogin()

        logInAtFacebook(login, "fb-token-1", "1001")

        val token = finishAtLauncher(loginIntent, login)
        val user = AccountFixtures.userOnServer(token)
        assertEquals("finn@example.com", user.get("email").asString)
        assertEquals("Finn", user.getAsJsonObject("details").get("first_name").asString)
    }

    @Test
    fun facebookMadeUpAddressIsReplacedByAValidatedRealOne() {
        addAccount("taken@example.com", "secret12", "Tom", "Taken")
        addFacebookUser("fb-token-2", "1002", null)

        // an address of another account: the stand-in's validation refuses it and nothing is
        // stored; the dialog stays open for another address
        val (_, first) = openLogin()
        logInAtFacebook(first, "fb-token-2", "1002")
        val refused = enterEmailAsked(first, "taken@example.com")
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(app.getString(R.string.missingemail_requestfailed_error),
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertEquals("1002@facebook.com", AccountFixtures.userOnServer(refused).get("email").asString)
        assertTrue(first.supportFragmentManager.fragments.filterIsInstance<EmailMissingDialog>().single().dialog!!.isShowing)

        // the next Facebook log-in asks again; a real address is validated and stored
        val (loginIntent, login) = openLogin()
        logInAtFacebook(login, "fb-token-2", "1002")
        val token = enterEmailAsked(login, "finn.lund@example.com")
        assertEquals(token, finishAtLauncher(loginIntent, login))
        val user = AccountFixtures.userOnServer(token)
        assertEquals("finn.lund@example.com", user.get("email").asString)
        assertEquals("finn.lund@example.com", user.getAsJsonObject("settings").get("email").asString)
    }

    /** The dialog that asks for a real address, for an account with one Facebook made up; answers the login token. */
    private fun enterEmailAsked(login: AuthenticatorActivity, address: String): String {
        idleUntil { login.supportFragmentManager.fragments.any { it is EmailMissingDialog } }
        val dialog = login.supportFragmentManager.fragments.filterIsInstance<EmailMissingDialog>().single()
        val token = dialog.requireArguments().getString(EmailMissingDialog.ARG_TOKEN)!!
        assertEquals("1002@facebook.com", AccountFixtures.userOnServer(token).get("email").asString)
        dialog.requireView().findViewById<EditText>(R.id.et_missingemail_email).setText(address)
        dialog.requireView().findViewById<View>(R.id.btn_missingemail).performClick()
        return token
    }

    @Test
    fun qrCodeTokenTypedOrScannedLogsIn() {
        addAccount("qr@example.com", "secret12", "Quinn", "Rye")
        // the token the website shows as a QR code for a logged-in account
        val qrToken = JsonParser.parseString(requestBackend("POST", "v3/auth/token",
            """{"grant_type":"beltavio","platform_email":"qr@example.com","platform_token":"secret12"}""").second)
            .asJsonObject.get("access_token").asString

        // scanned: the camera scanner's result as zxing's capture screen hands it back
        val (_, first) = openLogin()
        first.findViewById<View>(R.id.iv_authenticator_applogo).performClick()
        val scan = shadowOf(first).nextStartedActivityForResult
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode)
        val scanned = CaptureManager.resultIntent(BarcodeResult(Result(qrToken, qrToken.toByteArray(), null, BarcodeFormat.QR_CODE), null), null)
        shadowOf(first).receiveResult(scan.intent, Activity.RESULT_OK, scanned)
        idleUntil(10000) { first.isFinishing }
        assertEquals(qrToken, shadowOf(first).resultIntent.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN))

        // typed in on the scanner screen, through to the app's start
        val (loginIntent, login) = openLogin()
        typeToken(login, qrToken)
        assertEquals(qrToken, finishAtLauncher(loginIntent, login))
    }

    @Test
    fun unknownQrCodeTokenIsRefused() {
        val (_, login) = openLogin()
        typeToken(login, "no-such-token")

        val refused = app.getString(R.string.all_errorinternal)
        idleUntil { refused in AccountFixtures.shownTexts(login.window.decorView) }
        assertTrue(refused in AccountFixtures.shownTexts(login.window.decorView))
        assertFalse(login.isFinishing)
        assertFalse(CommonsSharedPrefHelper.getInstance().isLoggedIn)
    }
}
