/*
 * Hosts the about screen: it inflates a layout with a toolbar, puts a GPSAboutFragment into the
 * main container and registers itself as that fragment's debug-mode listener, so a debug request
 * from the fragment flips a stored preference and is reported in a snackbar.
 */
package com.beltavio.android.gps.features.about

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.ui.ui.fragments.AboutFragment

class AboutActivity : AppCompatActivity(), AboutFragment.DebugModeListener {
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        toolbar = findViewById<Toolbar>(R.id.tb_about).apply {
            setNavigationOnClickListener {
                finish()
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_about_main, GPSAboutFragment.newInstance().apply {
                setDebugModeListener(this@AboutActivity)
            })
            .commit()
    }

    /**
     * Despite the callback name, each call flips the stored flag rather than only enabling it:
     * false becomes true and shows "enabled", and a second call turns it back off.
     */
    override fun onDebugModeEnabled() {
        LocatorSharedPrefHelper.getInstance().apply {
            val debugMode = !isDebugMode
            isDebugMode = debugMode
            Snackbar.make(toolbar, "Debug Mode is ${if (debugMode) "enabled" else "disabled"}", Snackbar.LENGTH_SHORT).show()
        }
    }
}
