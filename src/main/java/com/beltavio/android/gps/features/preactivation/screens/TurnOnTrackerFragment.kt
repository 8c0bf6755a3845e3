/*
 * Shows a fixed step screen with the same collapsing header as the found-tracker screen and a
 * single Next button. It takes no arguments, and the host reacts to the back and next taps by
 * assigning the two nullable callbacks.
 */
package com.beltavio.android.gps.features.preactivation.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.R
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class TurnOnTrackerFragment : Fragment() {

    var onNavigationClicked: (() -> Unit)? = null
    /**
     * Read when the button is tapped, so it can be set any time before the tap; if it is null, the
     * tap is ignored.
     */
    var onNextClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater
        .inflate(R.layout.fragment_turnontracker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BeltavioCompactCollapsingBar(view.findViewById(R.id.tb_turnontracker)).apply {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(R.string.notrackeractivated_welcome)
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
            toolbar.setNavigationOnClickListener { onNavigationClicked?.invoke() }
        }

        view.findViewById<Button>(R.id.btn_turnontracker_next).setOnClickListener { onNextClicked?.invoke() }
    }

    companion object {
        /**
         * Needs no Bundle because the screen shows only fixed resources.
         */
        fun newInstance(): TurnOnTrackerFragment = TurnOnTrackerFragment()
    }
}
