package com.beltavio.android.gps.features.share.view.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.gps.features.share.view.ui.fragment.FollowerFragment
import com.beltavio.android.gps.features.share.view.ui.fragment.ShareOverviewFragment

/**
 * Sharing of one tracker (local id in the extra "tracker_id"): the overview of its shares first;
 * creating a share opens the follower list above it, and back returns to the overview.
 */
class ShareActivity : AppCompatActivity(), ShareOverviewFragment.OnCreateShareClicked {

    private val trackerId: Long
        get() = intent.getLongExtra(EXTRA_TRACKER_ID, 0L)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ShareOverviewFragment.newInstance(trackerId))
                .commit()
        }
    }

    override fun onCreateShareClicked() {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, FollowerFragment.newInstance(trackerId))
            .addToBackStack(null)
            .commit()
    }

    companion object {
        const val EXTRA_TRACKER_ID = "tracker_id"
    }
}
