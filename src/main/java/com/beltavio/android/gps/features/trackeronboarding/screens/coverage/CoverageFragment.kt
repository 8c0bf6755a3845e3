/*
 * Shows one onboarding page that lists five coverage reminders, wires a next button to a callback
 * the host supplies, and sets up a collapsing header and a three-dot page indicator. The title
 * travels only through the fragment arguments: newInstance stores it and onViewCreated reads it
 * back, so the fragment must be built through newInstance or be given that argument by hand.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.coverage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rd.PageIndicatorView
import com.beltavio.android.gps.R
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class CoverageFragment : Fragment() {

    companion object {
        const val ARG_TITLE = "title"

        /**
         * Keeping the title in the arguments rather than in a field lets it survive the fragment
         * being recreated from saved state.
         */
        fun newInstance(title: String): CoverageFragment {
            val bundle = Bundle().apply {
                putString(ARG_TITLE, title)
            }

            val fragment = CoverageFragment()

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Set by the host; while it is null, taps on the next button do nothing.
     */
    var onNextClicked: (() -> Unit)? = null

    /**
     * Builds a fresh list on each call, and the order here is the order of the rows on screen.
     */
    private fun getReminders() = listOf(
        CoverageReminderAdapter.Entry(R.drawable.ic_power_settings_new_grey_24dp, R.string.coverage_turnedon),
        CoverageReminderAdapter.Entry(R.drawable.ic_batteryfull_white_24dp, R.string.coverage_charged),
        CoverageReminderAdapter.Entry(R.drawable.ic_network_white_24dp, R.string.coverage_network),
        CoverageReminderAdapter.Entry(R.drawable.ic_serviceplan_white_24dp, R.string.coverage_validserviceplan),
        CoverageReminderAdapter.Entry(R.drawable.ic_wb_sunny_white_24dp, R.string.coverage_outdoors),
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coverage, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing or null title fails fast here rather than leaving the header blank.
        val title = arguments?.getString(ARG_TITLE)
            ?: throw IllegalArgumentException("$ARG_TITLE argument is required")

        view.findViewById<RecyclerView>(R.id.rv_coverage_reminders).apply {
            adapter = CoverageReminderAdapter(getReminders())

            isNestedScrollingEnabled = false
        }

        view.findViewById<Button>(R.id.btn_coverage_next)
            .setOnClickListener { onNextClicked?.invoke() }

        BeltavioCompactCollapsingBar(view.findViewById(R.id.rl_coverage_main)).apply {
            setTitle(title)
            setHeaderColor(R.color.BeltavioPrimary)
            setPortrait(R.drawable.ic_coverage_big_primarybg_24dp)
        }

        view.findViewById<PageIndicatorView>(R.id.pi_coverage).apply {
            count = 3
            selection = 1
        }
    }
}
