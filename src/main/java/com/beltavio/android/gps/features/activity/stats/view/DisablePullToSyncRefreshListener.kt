package com.beltavio.android.gps.features.activity.stats.view

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Stateless singleton, so one instance can serve every SwipeRefreshLayout.
 */
object DisablePullToSyncRefreshListener : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // Intentionally empty: pulling does not start a sync
    }
}
