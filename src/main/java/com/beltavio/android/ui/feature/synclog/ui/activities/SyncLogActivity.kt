/*
 * Shows every stored sync result in a list. onCreate inflates the layout, gives the results from
 * SyncResultsService to SyncLogAdapter once, and makes the toolbar's navigation button close the
 * screen.
 */
package com.beltavio.android.ui.feature.synclog.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.network.graph.data.SyncResultsService
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.synclog.ui.adapter.SyncLogAdapter

/**
 * Syncing logs
 */
class SyncLogActivity : AppCompatActivity() {

    internal lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_synclog)

        val rvMain: RecyclerView = findViewById(R.id.rv_synclog_logs)
        val toolbar: Toolbar = findViewById(R.id.tb_synclog)

        // The results are fetched only here, and the adapter copies them into its rows, so the
        // list does not refresh while the screen stays open.
        rvMain.adapter = SyncLogAdapter(this, SyncResultsService.getAllSyncResults())

        toolbar.setNavigationOnClickListener { finish() }
    }
}
