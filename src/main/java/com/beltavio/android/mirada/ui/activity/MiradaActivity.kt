/*
 * Hosts a database browser that opens the app's provider database in onCreate and shows the
 * overview screen. miradaDbData exposes that database. navigation swaps the overview, table and
 * entry screens in one container. Table and entry screens go on the back stack, and going up
 * clears it. shareDatabase sends a copy through a chooser.
 */
package com.beltavio.android.mirada.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.beltavio.android.mirada.R
import com.beltavio.android.mirada.data.DatabaseGraph
import com.beltavio.android.mirada.data.MiradaDatabase
import com.beltavio.android.mirada.ui.fragments.MiradaEntryFragment
import com.beltavio.android.mirada.ui.fragments.MiradaOverviewFragment
import com.beltavio.android.mirada.ui.fragments.MiradaTableFragment
import java.io.File
import kotlin.io.normalize

class MiradaActivity : AppCompatActivity() {

    private lateinit var database: MiradaDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_database)

        // The databases directory sits beside filesDir, and normalize removes the ".." from the
        // stored path.
        database = MiradaDatabase(File(filesDir, "../databases/BeltavioProvider.db").normalize())
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_debugdatabase_content, MiradaOverviewFragment.newInstance())
            .commit()
    }

    /**
     * The getter reads the lateinit field on each access, so it throws if used before onCreate.
     */
    val miradaDbData = object : MiradaDbData {
        override val miradaDatabase: MiradaDatabase
            get() = database
    }

    val navigation = object : MiradaNavigation {

        override fun onUpTableClicked() {
            (0 until supportFragmentManager.backStackEntryCount).forEach { supportFragmentManager.popBackStack() }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_debugdatabase_content, MiradaOverviewFragment.newInstance())
                .commit()
        }

        override fun onUpEntryClicked(table: String) {
            // Resetting first leaves the table screen as the only back stack entry.
            onUpTableClicked()
            onTableClicked(table)
        }

        override fun onTableClicked(table: String) {
            // The first lookup builds the lazy graph from allTables.
            onTableClicked(database.graph.getTableByName(table))
        }

        override fun onEntryClicked(table: String, id: Long) {
            onEntryClicked(database.graph.getTableByName(table), id)
        }

        override fun onTableClicked(table: DatabaseGraph.Table) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_debugdatabase_content, MiradaTableFragment.newInstance(table.name))
                .addToBackStack("table_${table.name}")
                .commit()
        }

        override fun onEntryClicked(table: DatabaseGraph.Table, id: Long) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_debugdatabase_content, MiradaEntryFragment.newInstance(table.name, id))
                .addToBackStack("entry_${table.name}_$id")
                .commit()
        }
    }

    fun shareDatabase() {
        // The timestamp keeps names distinct, and copyTo without overwrite fails if the target
        // already exists.
        val file = database.file.copyTo(File(cacheDir, "SamplecoDatabase_${System.currentTimeMillis()}.db"))
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "application/octet-stream"
        // getUriForFile throws unless a FileProvider with this authority covers cacheDir.
        val data = FileProvider.getUriForFile(this, "$packageName.mirada", file)
        shareIntent.putExtra(Intent.EXTRA_STREAM, data)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Sampleco Database")
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share Sampleco Database")
        startActivity(Intent.createChooser(shareIntent, "Share Database"))
    }
}
