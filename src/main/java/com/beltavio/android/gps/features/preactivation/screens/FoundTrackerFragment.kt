/*
 * Shows a found tracker's name, type and picture under a collapsing header, and passes back, yes
 * and no taps to whoever assigns the callback properties. newInstance packs a parcelable Tracker
 * into the arguments bundle, and onViewCreated reads it back under the same key. Build the
 * fragment through newInstance, or with the same arguments, because it fails without a tracker.
 */
package com.beltavio.android.gps.features.preactivation.screens

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.R
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import kotlinx.android.parcel.Parcelize

class FoundTrackerFragment : Fragment() {

    /**
     * Click listeners read these properties on each tap, so a host may assign them after the view
     * exists; while one is null, its tap does nothing.
     */
    var onNavigationClicked: (() -> Unit)? = null
    var onYesClicked: (() -> Unit)? = null
    var onNoClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater
        .inflate(R.layout.fragment_foundtracker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tracker: Tracker? = arguments?.getParcelable(EXTRA_TRACKER)
        // Throws before any listener or text is bound, so a missing argument never leaves a
        // half-filled screen.
        if (tracker == null) throw IllegalArgumentException("tracker is missing")

        BeltavioCompactCollapsingBar(view.findViewById(R.id.tb_foundtracker)).apply {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(R.string.notrackeractivated_welcome)
            toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
            toolbar.setNavigationOnClickListener { onNavigationClicked?.invoke() }
        }

        view.findViewById<Button>(R.id.btn_foundtracker_no).setOnClickListener { onNoClicked?.invoke() }
        view.findViewById<Button>(R.id.btn_foundtracker_yes).setOnClickListener { onYesClicked?.invoke() }

        view.findViewById<TextView>(R.id.tv_foundtracker_type).text = tracker.type
        view.findViewById<TextView>(R.id.tv_foundtracker_name).text = tracker.name
        view.findViewById<ImageView>(R.id.iv_foundtracker_tracker).setImageResource(tracker.resourceId)

    }

    companion object {
        /**
         * The one key shared by newInstance and onViewCreated; both must use it for the tracker to
         * arrive.
         */
        const val EXTRA_TRACKER = "tracker"

        fun newInstance(tracker: Tracker): FoundTrackerFragment = FoundTrackerFragment().apply {
            this.arguments = Bundle().apply {
                this.putParcelable(EXTRA_TRACKER, tracker)
            }
        }
    }

    /**
     * Parcelize generates the Parcelable code that lets a Tracker travel inside the arguments
     * Bundle; resourceId must name a drawable because it goes straight to setImageResource.
     */
    @Parcelize
    data class Tracker(val name: String, val type: String, @DrawableRes val resourceId: Int) : Parcelable
}
