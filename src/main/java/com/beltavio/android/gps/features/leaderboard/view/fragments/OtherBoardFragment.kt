package com.beltavio.android.gps.features.leaderboard.view.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.extensions.convertDpToPx

/**
 * Shown in place of the boards when the pet is neither dog nor cat: there is no board to compare
 * it with, so it says so.
 */
class OtherBoardFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = 16f.convertDpToPx().toInt()
        return TextView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setText(R.string.gamification_otherpetboard)
        }
    }
}
