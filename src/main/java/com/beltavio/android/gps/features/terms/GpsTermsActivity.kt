/*
 * Makes logout from the terms screen restart at the GPS app start screen in logout mode.
 */
package com.beltavio.android.gps.features.terms

import android.content.Intent
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.terms.view.ui.TermsActivity

class GpsTermsActivity : TermsActivity() {

    override fun logout() {
        val intent = Intent(this, GpsAppStartActivity::class.java).apply {
            putExtra("mode", AppStartActivity.Mode.Logout)
        }

        // Clears this task's activities first, so back cannot return here.
        finishAffinity()
        startActivity(intent)
    }
}
