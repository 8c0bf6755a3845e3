package com.beltavio.android.gps.features.navigation.view.ui.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity

/**
 * Read from the current host activity on each access, so a retained fragment reaches the activity
 * made anew after a configuration change; the cast throws if the host activity is not a
 * NavigationActivity.
 */
abstract class NavigationBaseFragment : Fragment() {

    val navigationActivity: NavigationActivity?
        get() = activity as NavigationActivity?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }
}
