/*
 * Shows a debug screen that lists logged BLE events from the log file, with options to share the
 * file, filter by event type and auto-scroll. While the activity is resumed, it subscribes to the
 * repository's stream for the log file, turns each batch into adapter rows and appends them. On
 * pause it clears the adapter and disposes the subscription. The current LogFilter decides which
 * event types the adapter shows, and the filter dialog replaces it as a whole.
 */
package com.beltavio.android.gps.features.ble.debug

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.log.FilterableLogAdapter
import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

class BleLogActivity : AppCompatActivity() {

    private val repository = BleDebugLogRepository()

    private lateinit var adapter: FilterableLogAdapter<BleLogModule.LoggedEvent>
    private lateinit var logView: RecyclerView
    /**
     * Holds the subscription made in onResume; it starts as an already-disposed Disposable, so the
     * field is never null.
     */
    private var readDisposable: Disposable = Disposables.disposed()

    /**
     * Any touch on the list clears this, and only the autoscroll menu item sets it again;
     * scrollToBottom checks it.
     */
    private var autoScroll = true
    private var logFilter = LogFilter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blelog)
        adapter = FilterableLogAdapter<BleLogModule.LoggedEvent>()
        logView = findViewById<RecyclerView>(R.id.rv_blelog_log).apply {
            adapter = this@BleLogActivity.adapter
            addItemDecoration(InBetweenSpacingItemDecoration(4))
            // Returning false leaves the touch unconsumed, so the list still scrolls normally
            // while auto-scroll is switched off.
            setOnTouchListener { _, _ ->
                autoScroll = false
                false
            }
            (layoutManager as LinearLayoutManager).stackFromEnd = true
        }

        findViewById<Toolbar>(R.id.tb_blelog).apply {
            setNavigationOnClickListener { finish() }
            inflateMenu(R.menu.menu_activity_blelog)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.mi_blelog_share -> {
                        shareLog()
                        true
                    }
                    R.id.mi_blelog_filter -> {
                        showFilterOptions()
                        true
                    }
                    R.id.mi_blelog_autoscroll -> {
                        autoScroll = true
                        scrollToBottom()
                        true
                    }
                    else -> false
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_blelog_log).adapter = adapter
        // LogFilter starts with every event type, so all entries are shown until the user changes
        // the filter.
        adapter.filters = logFilter.shownEvents

    }

    override fun onPause() {
        super.onPause()
        // Emptying the list here means the rows added after the next onResume start from an empty
        // adapter.
        adapter.clearLog()
        readDisposable.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Each emitted batch is mapped to adapter rows that keep time, tag and message, then
        // appended; a read error is logged and reported in a toast.
        readDisposable = repository.observeLogs(BleLogModule.logLocation)
                .map { logs -> logs.map { FilterableLogAdapter.Log(it.time, it.tag, it.message) } }
                .subscribeBy(
                        onError = {
                            Log.e("ble_log_filter", "Failed to read log", it)
                            Toast.makeText(this@BleLogActivity, "Log could not be read", Toast.LENGTH_LONG).show()
                        },
                        onNext = {
                            Log.i("ble_log_filter", it.size.toString())
                            adapter.addLogs(it)
                            scrollToBottom()
                        }
                )
    }

    private fun scrollToBottom() {
        if (autoScroll) {
            logView.smoothScrollToPosition(adapter.itemCount)
        }
    }

    private fun shareLog() {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/*"
            // FileProvider turns the log file into a content URI under this authority; it throws
            // if the file is not under a path that provider exposes.
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@BleLogActivity, "com.beltavio.android.gps.provider", BleLogModule.logLocation))
        }
        startActivity(Intent.createChooser(intent, "Share log with"))
    }

    private fun showFilterOptions() {
        // Builds parallel lists of enum names and their current checked state, so a dialog
        // position indexes both lists and values() alike.
        val (displays, values) = BleLogModule.LoggedEvent.values().map { it.name to logFilter.shownEvents.contains(it) }.unzip()
        // The checkboxes edit only this local copy, and only Ok commits it, so Cancel leaves
        // logFilter unchanged.
        var filter = logFilter
        AlertDialog.Builder(this)
                .setMultiChoiceItems(displays.toTypedArray(), values.toBooleanArray()) { _, position, checked ->
                    val item = BleLogModule.LoggedEvent.valueOf(displays[position])
                    val set = filter.shownEvents.toMutableSet()
                    if (checked) set.add(item) else set.remove(item)
                    // Each toggle builds a new set: unchecking one type from a full set of N types
                    // leaves N-1, and the LogFilter itself is never mutated.
                    filter = filter.copy(shownEvents = set)
                }
                .setPositiveButton("Ok") { _, _ -> updateLogFilter(filter) }
                .setNegativeButton("Cancel", null)
                .show()
    }

    private fun updateLogFilter(logFilter: LogFilter) {
        this.logFilter = logFilter;
        adapter.filters = logFilter.shownEvents
    }

    data class LogFilter(val shownEvents: Set<BleLogModule.LoggedEvent> = BleLogModule.LoggedEvent.values().toSet())
}
