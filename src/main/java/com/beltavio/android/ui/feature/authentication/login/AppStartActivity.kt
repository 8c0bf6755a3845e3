package com.beltavio.android.ui.feature.authentication.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.util.CommonsSharedPrefHelper
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.authentication.view.AuthenticatorActivity
import com.beltavio.android.ui.feature.authentication.utility.FirebaseService
import io.reactivex.schedulers.Schedulers
import kotlinx.android.parcel.Parcelize

/**
 * The launcher's base. It routes every start of the app: a logged-in user goes straight to
 * startApp; otherwise the onboarding shows once, then the login screen for a result, whose token
 * starts the app as a first login. The "mode" extra ends the session first (Logout, InvalidToken)
 * or opens the sign-up (SignUp).
 */
abstract class AppStartActivity : AppCompatActivity() {

    /**
     * Passed as the "mode" intent extra.
     */
    sealed class Mode : Parcelable {
        @Parcelize
        object Logout : Mode()

        @Parcelize
        object SignUp : Mode()

        @Parcelize
        object InvalidToken : Mode()
    }

    class AppStart(val token: String, val isFirstLogin: Boolean)

    companion object {
        const val EXTRA_MODE = "mode"
        private const val RQ_ONBOARDING = 1
        private const val RQ_LOGIN = 2
    }

    abstract val onboardingIntent: Intent

    private val preferences: CommonsSharedPrefHelper
        get() = CommonsSharedPrefHelper.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity is still waiting for the result of the screen it opened.
        if (savedInstanceState != null) return

        when (intent?.getParcelableExtra<Mode>(EXTRA_MODE)) {
            Mode.Logout, Mode.InvalidToken -> {
                endSession()
                openLogin(null)
            }
            Mode.SignUp -> {
                endSession()
                openLogin(AuthenticatorActivity.Mode.SignUp)
            }
            null -> when {
                preferences.isLoggedIn -> startApp(AppStart(preferences.token, false))
                !preferences.isOnboardingShown -> startActivityForResult(onboardingIntent, RQ_ONBOARDING)
                else -> openLogin(null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RQ_ONBOARDING -> if (resultCode == Activity.RESULT_OK) {
                preferences.setOnboardingShown(true)
                openLogin(null)
            } else {
                finish()
            }
            RQ_LOGIN -> {
                val token = data?.getStringExtra(AuthenticatorActivity.EXTRA_TOKEN)
                if (resultCode == Activity.RESULT_OK && !token.isNullOrEmpty()) {
                    preferences.setToken(token)
                    startApp(AppStart(token, true))
                    FirebaseService.getInstance().sendPushToken(preferences.pushToken, null)
                } else {
                    finish()
                }
            }
        }
    }

    private fun openLogin(mode: AuthenticatorActivity.Mode?) {
        val intent = Intent(this, AuthenticatorActivity::class.java)
        if (mode != null) intent.putExtra(AuthenticatorActivity.EXTRA_MODE, mode)
        startActivityForResult(intent, RQ_LOGIN)
    }

    /**
     * The server forgets the token and the push registration; the local data goes with it.
     */
    private fun endSession() {
        val token = preferences.token
        if (!token.isNullOrEmpty()) {
            BeltavioRetrofit.getInstance().tokenInvalidatorService.invalidateToken(token)
                .subscribeOn(Schedulers.io())
                .subscribe({ SLog.i("token invalidated") }, { SLog.e("token invalidation failed: $it") })
        }
        FirebaseService.getInstance().unregister()
        resetData()
    }

    /**
     * Removes the user's token, preferences and database rows, and resets the app's modules.
     */
    open fun resetData() {
        preferences.logout()
        DatabaseService.getInstance().general.wipeDatabase()
        LibApp.getInstance().onReset()
    }

    /**
     * The user is logged in with appStart.token; subclasses open their first screen.
     */
    open fun startApp(appStart: AppStart) {
        BeltavioRetrofit.getInstance().token = appStart.token
        LibApp.getInstance().onAppStart(true)
    }
}
