/*
 * Shows a bottom sheet listing the geofences given at creation and passes the number of the tapped
 * one to a host-supplied callback. newInstance stores the list in the fragment arguments, and
 * onViewCreated reads it back into a GeofenceAdapter. The adapter's clicks go to
 * onGeofenceClicked, which calls geofenceClickAction and then closes the sheet.
 */
package com.beltavio.android.gps.features.geofence.overview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beltavio.android.gps.R

class CopyGeofenceBottomView : BottomSheetDialogFragment() {
    /**
     * If geofenceClickAction is still null, the tap is lost, but the sheet is dismissed anyway.
     */
    private fun onGeofenceClicked(geofenceNumber: Long) {
        geofenceClickAction?.invoke(geofenceNumber)
        dismiss()
    }

    /**
     * A plain field that is not saved in arguments: after the fragment is recreated, the host
     * activity sets it again.
     */
    var geofenceClickAction: ((Long) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.view_copygeofencebottom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val existingGeofencesRecyclerView = view.findViewById<RecyclerView>(R.id.rv_goefenceoverview_existinggeofences)
        val adapter = GeofenceAdapter {
            onGeofenceClicked(it)
        }
        // requireNotNull throws when the arguments lack this list, so the sheet must be built
        // through newInstance.
        adapter.items = requireNotNull(arguments?.getParcelableArrayList<GeofenceAdapter.Item>(EXTRA_GEOFENCES)).toList()
        existingGeofencesRecyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val EXTRA_GEOFENCES = "extra_geofences"

        /**
         * Put the list in the arguments rather than a field so it is read again whenever the view
         * is created.
         */
        fun newInstance(geofences: List<GeofenceAdapter.Item>): CopyGeofenceBottomView {
            return CopyGeofenceBottomView().apply {
                arguments = bundleOf(EXTRA_GEOFENCES to geofences)
            }
        }
    }
}
