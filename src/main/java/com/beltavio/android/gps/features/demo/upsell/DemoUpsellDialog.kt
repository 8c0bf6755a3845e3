/*
 * Upsell activity for non-guest demo users. It fills the shared upsell layout with only the header
 * and a buy-now link, and passes false to every analytics call. Closing by back or the toolbar
 * icon logs cancel and finishes only this activity, leaving the rest of the task in place.
 */
package com.beltavio.android.gps.features.demo.upsell

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.utils.app.MyApplication

class DemoUpsellDialog : AppCompatActivity() {
    /**
     * Built at construction from MyApplication.instance, which must already be set by then.
     */
    val analytics = GpsDemoModeAnalytics(
        MyApplication.instance.googleTrackerModule.tracker
    ).upsell

    private fun closeDialog() {
        analytics.cancel(false)
        finish()
    }

    override fun onBackPressed() {
        closeDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_demoupsell)

        analytics.shown(false)

        with(this) {
            findViewById<Toolbar>(R.id.toolbar_demoupsell).run {
                setNavigationIcon(R.drawable.ic_close_white_24dp)
                setNavigationOnClickListener {
                    closeDialog()
                }
            }
            findViewById<ImageView>(R.id.view_demoupsell_header)
                .setImageResource(R.drawable.demoupsell_header)
            findViewById<Button>(R.id.btn_demoupsell_buynow)
                .setOnClickListener {
                    // Logged before the launch attempt, so the order event counts even when no app
                    // can open the link.
                    analytics.order(false)

                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                MyApplication.instance.gpsLinkService.misc.demoModeUpsell
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        // Shown when no installed app handles the view intent. The dialog stays
                        // open so the user can close it or try again.
                        Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
                    }
                }
        }
    }
}
