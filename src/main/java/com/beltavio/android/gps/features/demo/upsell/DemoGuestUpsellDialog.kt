/*
 * Full-screen upsell activity for guest users in demo mode, offering sign-up or purchase. Back,
 * the toolbar close icon and sign-up all call finishAffinity and then relaunch
 * GpsAppStartActivity, in Logout mode for the first two and SignUp mode for the third. Each
 * analytics call passes true, while DemoUpsellDialog passes false for the same events. Buy now
 * opens an external link and leaves this activity open.
 */
package com.beltavio.android.gps.features.demo.upsell

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity

class DemoGuestUpsellDialog : AppCompatActivity() {
    /**
     * Built when the activity is constructed, so MyApplication.instance must already be set by
     * then.
     */
    private val analytics = GpsDemoModeAnalytics(
        MyApplication.instance.googleTrackerModule.tracker
    ).upsell

    private fun closeApp() {
        // Finishes this activity and those beneath it in the task, then logs the cancel and starts
        // the start screen in Logout mode. The trailing block adds the mode extra.
        finishAffinity()
        analytics.cancel(true)
        startActivity(GpsAppStartActivity::class.java) {
            putExtra("mode", AppStartActivity.Mode.Logout)
        }
    }

    override fun onBackPressed() {
        closeApp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Outside taps do not dismiss it, so closing goes through the handlers below, which
        // relaunch the start screen.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_demoupsell)

        analytics.shown(true)

        with(this) {
            findViewById<Toolbar>(R.id.toolbar_demoupsell).run {
                setNavigationIcon(R.drawable.ic_close_white_24dp)
                setNavigationOnClickListener {
                    closeApp()
                }
            }
            findViewById<ImageView>(R.id.view_demoupsell_header)
                .setImageResource(R.drawable.demoupsell_header)
            findViewById<TextView>(R.id.tv_demoupsell_description)
                .setText(R.string.demoupsell_guestcontent)
            findViewById<TextView>(R.id.tv_demoupsell_secondaryaction).apply {
                setText(R.string.demoupsell_signupaction)
                // Made visible explicitly here. DemoUpsellDialog inflates the same layout and
                // never touches this view.
                visibility = View.VISIBLE

                setOnClickListener {
                    analytics.signUp(true)
                    finishAffinity()
                    startActivity(GpsAppStartActivity::class.java) {
                        putExtra("mode", AppStartActivity.Mode.SignUp)
                    }
                }
            }
            findViewById<Button>(R.id.btn_demoupsell_buynow)
                .setOnClickListener {
                    // The order is logged inside the try before the launch attempt, so it counts
                    // even when no app can handle the link. In that case a long toast is shown
                    // instead.
                    try {
                        analytics.order(true)
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                MyApplication.instance.gpsLinkService.misc.demoModeGuestUpsell
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
                    }
                }
        }
    }
}
