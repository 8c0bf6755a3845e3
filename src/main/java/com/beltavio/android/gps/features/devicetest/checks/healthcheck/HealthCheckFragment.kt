/*
 * Shows a screen with a numbered list of four health-check reminders, a collapsing header with
 * title, image and primary colour, a close icon and a next button. The fragment does no navigation
 * itself: the host sets closeAction and nextAction, which the close icon and the next button call.
 */
package com.beltavio.android.gps.features.devicetest.checks.healthcheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.EnumeratedListAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class HealthCheckFragment : Fragment() {

    /**
     * These are read only when a tap happens, so the host may set them before or after the view
     * exists; while null, the tap does nothing.
     */
    var closeAction: (()->Unit)? = null
    var nextAction: (()->Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_healthcheck, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_healthcheck_list)

        // Numbered mode labels the reminders in list order, so reordering these ids changes the
        // shown numbering.
        recyclerView.adapter = EnumeratedListAdapter(view.context,
            listOf(R.string.devicetest_healthcheckreminder1,
                R.string.devicetest_healthcheckreminder2,
                R.string.devicetest_healthcheckreminder3,
                R.string.devicetest_healthcheckreminder4),
            EnumeratedListAdapter.Mode.Numbered(EnumeratedListAdapter.Mode.Numbered.NumberColor.PRIMARY))

        val collapsingBar = BeltavioCompactCollapsingBar(view)
        collapsingBar.setTitle(R.string.devicetest_healthcheckheader)
        collapsingBar.setPortrait(R.drawable.ic_trackertest_big_primarybg_24dp)
        collapsingBar.setHeaderColor(R.color.BeltavioPrimary)

        val toolbar = collapsingBar.toolbar
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.setNavigationOnClickListener { closeAction?.invoke() }

        view.findViewById<Button>(R.id.btn_healtheck_next).setOnClickListener { nextAction?.invoke() }
    }

    companion object {
        /**
         * Takes no arguments, so the callbacks must be set on the returned instance.
         */
        fun newInstance(): HealthCheckFragment {
            return HealthCheckFragment()
        }
    }
}
