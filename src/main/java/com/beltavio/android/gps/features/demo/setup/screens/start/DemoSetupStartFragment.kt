/*
 * Shows the demo-setup start screen, with a collapsing header and a start button that begins in
 * its progress state. The host sets onStartClicked to react to taps and calls hideSpinner to
 * switch the button to its active state when it is ready.
 */
package com.beltavio.android.gps.features.demo.setup.screens.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.beltavio.android.gps.R
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class DemoSetupStartFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so hideSpinner must only be called after the view exists, or the
     * lateinit access throws.
     */
    private lateinit var progressButton: ProgressButton

    var onStartClicked: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demosetupstart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(view) {
            view.findViewById<RelativeLayout>(R.id.rl_demosetupstart_main)
                .let { BeltavioCompactCollapsingBar(it) }
                .run {
                    setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
                    setHeaderColor(R.color.BeltavioPrimary)
                    setTitle(R.string.demosetup_startactionbartitle)
                }

            progressButton = findViewById<ProgressButton>(R.id.btn_demosetupstart_start).apply {
                // Starts in PROGRESS. Only hideSpinner moves the button to ACTIVE, and the click
                // listener is attached in either state.
                setState(ProgressButton.State.PROGRESS)
                setOnClickListener { onStartClicked?.invoke() }
            }
        }
    }

    fun hideSpinner() {
        progressButton.setState(ProgressButton.State.ACTIVE)
    }

    companion object {
        fun newInstance(): DemoSetupStartFragment {
            return DemoSetupStartFragment()
        }
    }
}
