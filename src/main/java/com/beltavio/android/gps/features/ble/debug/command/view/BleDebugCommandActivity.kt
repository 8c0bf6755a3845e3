/*
 * Screen for sending debug commands to one BLE tracker, named by an intent extra, and for watching
 * that tracker's state and log. onCreate builds a presenter over a repository that joins the
 * database, the connection-state stream and the log stream. It then turns button clicks into
 * presenter calls for the job chosen in the spinner, and attaches the view last. The presenter
 * answers through updateTracker, addLogs, lockCommand/unlockCommand and updateCommandResult.
 * onDestroy detaches the presenter and ends the click subscription.
 */
package com.beltavio.android.gps.features.ble.debug.command.view

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.debug.BleDebugLogRepository
import com.beltavio.android.gps.features.ble.debug.command.BleDebugCommand
import com.beltavio.android.gps.features.ble.debug.command.domain.BleDebugCommandPresenter
import com.beltavio.android.gps.features.ble.debug.command.repository.BleDebugCommandRepository
import com.beltavio.android.gps.features.ble.log.FilterableLogAdapter
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.app.module.BleLogModule
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import com.beltavio.android.utils.rx.mapNotNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import obfuscated.logError

class BleDebugCommandActivity : AppCompatActivity(), BleDebugCommand.View {

    private lateinit var presenter: BleDebugCommand.Presenter

    /**
     * Starts as an already disposed Disposable, so the dispose call in onDestroy has something
     * valid to act on before the click subscription replaces it.
     */
    private var viewDisposable: Disposable = Disposables.disposed()

    private lateinit var trackerImageView: ImageView

    private lateinit var trackerNameView: TextView
    private lateinit var connectionView: TextView

    private lateinit var logView: RecyclerView

    private lateinit var commandSpinner: Spinner

    private lateinit var commandButton: Button

    private lateinit var commandResultView: TextView
    private lateinit var adapter: FilterableLogAdapter<BleLogModule.LoggedEvent>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blecommand)

        // The screen needs a tracker name; if the extra is absent, requireNotNull throws
        // IllegalArgumentException here.
        val trackerName = requireNotNull(intent.getStringExtra(EXTRA_TRACKER_NAME))

        presenter = BleDebugCommandPresenter(
            trackerName,
            BleDebugCommandRepository(
                SqlBriteDatabase.database,
                MyApplication.instance.bleModule.connectionModule.observeConnectionState(),
                BleDebugLogRepository().observeLogs(BleLogModule.logLocation)
            ),
            AndroidSchedulers.mainThread()
        )

        // List order is the spinner order. A spinner position is used directly as an index into
        // this list, so both must come from this one list.
        val jobs = listOf(
            TrackerJob.Command(BleCommand.ReadFirmware(trackerName)),
            TrackerJob.Command(BleCommand.ReadBattery(trackerName)),
            TrackerJob.Command(BleCommand.StartBuzzer(trackerName)),
            TrackerJob.Command(BleCommand.StopBuzzer(trackerName)),
            TrackerJob.Command(BleCommand.StartLed(trackerName)),
            TrackerJob.Command(BleCommand.StopLed(trackerName)),
            TrackerJob.ActivitySync
        )

        trackerImageView = findViewById(R.id.iv_blecommand_tracker)

        trackerNameView = findViewById(R.id.tv_blecommand_trackerid)

        connectionView = findViewById(R.id.tv_blecommand_connectionstatus)

        commandSpinner = findViewById<Spinner>(R.id.spinner_blecommand_commands).apply {
            adapter = ArrayAdapter(
                this@BleDebugCommandActivity,
                android.R.layout.simple_spinner_item,
                jobs.map {
                    // Spinner labels come from TrackerJob.name. For example, ReadFirmware is shown
                    // by its class's simple name, and the sync job shows "Activity Sync".
                    it.name
                }.toTypedArray()
            ).apply {
                setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            }
        }

        commandButton = findViewById(R.id.btn_blecommand_send)

        val buttonObs = RxView.clicks(commandButton)
        val spinnerObs = RxAdapterView.itemSelections(commandSpinner)

        // withLatestFrom emits only on a click and pairs it with the most recent selection
        // position. itemSelections reports the current selection when subscribed, so a click
        // without any user selection uses the spinner's initial item.
        viewDisposable = buttonObs.withLatestFrom(spinnerObs)
            .mapNotNull { jobs[it.second] }
            .subscribeBy(
                onError = { logError("Error binding view events ", it, SLog) },
                onNext = {
                    when (it) {
                        is BleDebugCommandActivity.TrackerJob.ActivitySync -> presenter.startSync()
                        is BleDebugCommandActivity.TrackerJob.Command<*> -> presenter.sendCommand(it.bleCommand)
                    }
                }
            )

        commandResultView = findViewById(R.id.tv_blecommand_commandresult)

        adapter = FilterableLogAdapter()

        // Every LoggedEvent value is placed in the filter set, so no event type is hidden from the
        // log list.
        adapter.filters = BleLogModule.LoggedEvent.values().toSet()

        logView = findViewById<RecyclerView>(R.id.rv_blescommand_logs).apply {
            val layoutManager = LinearLayoutManager(this@BleDebugCommandActivity)
            // Stacking from the end keeps a short log pinned to the bottom, so the newest lines
            // sit next to the controls.
            layoutManager.stackFromEnd = true
            setLayoutManager(layoutManager)
            adapter = this@BleDebugCommandActivity.adapter
            addItemDecoration(InBetweenSpacingItemDecoration(4))
        }

        findViewById<Toolbar>(R.id.tb_blecommand).setNavigationOnClickListener { finish() }

        // Attached only after every view field is assigned, because the View methods below write
        // to those fields.
        presenter.attachView(this)
    }

    override fun updateTracker(trackerData: BleDebugCommand.Repository.TrackerData) {
        trackerNameView.text = trackerData.name
        // The when is an expression with no else, so a new ConnectionStatus subtype will not
        // compile until it gets a label here.
        connectionView.text = when (trackerData.connectionStatus) {
            is BleCommunication.ConnectionStatus.Connected -> "Connected"
            is BleCommunication.ConnectionStatus.Connecting -> "Connecting"
            is BleCommunication.ConnectionStatus.Disconnected -> "Disconnected"
        }
        trackerImageView.setImageResource(Placeholder.getTrackerImage(trackerData.trackerType))
    }

    override fun addLogs(logs: List<BleDebugLogRepository.Log>) {
        adapter.addLogs(logs.map { FilterableLogAdapter.Log(it.time, it.tag, it.message) })
        // Scrolls toward the end after each batch, so newly added entries come into view.
        logView.smoothScrollToPosition(adapter.itemCount)
    }

    override fun lockCommand() {
        // Disabling both the spinner and the button stops another job from being chosen or sent.
        // The gray background gives the locked state a visible look, and unlockCommand restores
        // the primary color.
        listOf(commandButton, commandSpinner).forEach { it.isEnabled = false }
        commandButton.setBackgroundColor(ContextCompat.getColor(this, R.color.BeltavioGray))
    }

    override fun unlockCommand() {
        listOf(commandButton, commandSpinner).forEach { it.isEnabled = true }
        commandButton.setBackgroundColor(ContextCompat.getColor(this, R.color.BeltavioPrimary))
    }

    override fun updateCommandResult(result: String) {
        commandResultView.text = result
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached first, so it stops calling into this view before the click
        // stream is disposed.
        presenter.detachView()
        viewDisposable.dispose()
    }

    /**
     * T is the result type of the wrapped BleCommand. ActivitySync uses Unit because it carries no
     * command.
     */
    sealed class TrackerJob<T> {
        abstract val name: String

        class Command<T : Any>(val bleCommand: BleCommand<T>) : TrackerJob<T>() {
            /**
             * Derived from the command's runtime class, so renaming a BleCommand subclass changes
             * its spinner label.
             */
            override val name: String = bleCommand::class.java.simpleName
        }

        object ActivitySync : TrackerJob<Unit>() {
            override val name: String = "Activity Sync"
        }
    }

    companion object {
        /**
         * Intent key for the tracker name that onCreate requires; any caller starting this screen
         * must supply it.
         */
        const val EXTRA_TRACKER_NAME = "tracker_name"
    }
}
