/*
 * Shows a success screen whose header title and page-indicator visibility come from fragment
 * arguments, and forwards taps on its next button to a callback the host supplies. newInstance
 * packs both arguments so that onViewCreated can read them back, and creating the fragment any
 * other way makes onViewCreated throw.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.trackeractivated

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.rd.PageIndicatorView
import com.beltavio.android.gps.R
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class TrackerActivatedFragment : Fragment() {

    /**
     * The host sets this after creating the fragment. It lives only on this instance and is not
     * stored in the arguments, so while it is null a tap on next does nothing.
     */
    var onNextClicked: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_trackeractivated, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString(ARG_TITLE) ?: throw IllegalArgumentException("""title argument is required""")
        // Bundle.getBoolean returns false for a missing key, so this throws only when arguments
        // itself is null, and a bundle without the flag simply hides the indicator.
        val showPageIndicator = arguments?.getBoolean(ARG_PAGEINDICATOR) ?: throw IllegalArgumentException("""showPageIndicator is required""")
        BeltavioCompactCollapsingBar(view.findViewById(R.id.rl_trackeractivated_main)).apply {
            setPortrait(R.drawable.ic_successful_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(title)
        }
        if(!showPageIndicator){
            view.findViewById<PageIndicatorView>(R.id.pi_trackeractivated).visibility = View.GONE
        }
        view.findViewById<Button>(R.id.btn_trackeractivated_next).apply {
            setOnClickListener {
                onNextClicked?.invoke()
            }
        }
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_PAGEINDICATOR = "page_indicator"
        fun newInstance(title: String, showPageIndicator: Boolean): TrackerActivatedFragment {
            return TrackerActivatedFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putBoolean(ARG_PAGEINDICATOR, showPageIndicator)
                }
            }
        }
    }
}
