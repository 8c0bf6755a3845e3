/*
 * Reacts to two broadcast actions by opening a screen. A logout action returns the user to the app
 * start screen in invalid-token mode. A certificate error action opens the cut-off screen in
 * certificate-required mode. The shared companion flag makes that screen appear only once per
 * process, because this class sets it and never clears it.
 */
package com.beltavio.android.gps.utils.broadcastreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.beltavio.android.gps.features.cutoff.CutOff
import com.beltavio.android.gps.features.cutoff.CutOffActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity

class NetworkReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // Without a context nothing can be started, so the broadcast is dropped.
        context?:return

        when (intent?.action) {
            "logout_false_token" -> {
                // back to the app start screen because the token is invalid
                val loginIntent = Intent(context, GpsAppStartActivity::class.java).apply {
                    putExtra("mode", AppStartActivity.Mode.InvalidToken)
                    // NEW_TASK is required when starting an activity from a receiver context.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(loginIntent)
            }
            "intent_certificate_error" -> {
                if (wasCertificateErrorShown) {
                    return
                }
                wasCertificateErrorShown = true
                val cutOffIntent = Intent(context, CutOffActivity::class.java).apply {
                    // CLEAR_TASK empties the existing task, so Back cannot return behind the
                    // cut-off screen.
                    flags =  Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    putExtra("mode_extra", CutOff.Mode.CERTIFICATE_REQUIRED as Parcelable)
                }
                context.startActivity(cutOffIntent)
            }
        }
    }


    companion object {

        var wasCertificateErrorShown = false
    }

}
