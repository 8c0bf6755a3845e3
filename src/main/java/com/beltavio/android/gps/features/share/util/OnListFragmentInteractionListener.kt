package com.beltavio.android.gps.features.share.util

import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView

/**
 * Receives the taps on the rows of the share list: a row itself, or the info button of a title.
 */
interface OnListFragmentInteractionListener {
    fun onListFragmentInteraction(adapterView: ShareAdapterView)

    fun onInfoClicked()
}
