package com.beltavio.android.gps.features.navigation.view.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity

/**
 * Resolved once, on first access, and kept; the cast throws if the host activity is not a
 * NavigationActivity.
 */
abstract class NavigationBaseFragment : Fragment() {

    val navigationActivity: NavigationActivity? by
    lazy {
        activity as NavigationActivity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}
