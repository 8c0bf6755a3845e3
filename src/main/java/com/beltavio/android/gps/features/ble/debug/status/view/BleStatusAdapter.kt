/*
 * Shows one row per tracker in a RecyclerView debug list, rendering each tracker's id, image,
 * activity sync result, connection state and discovery time as text. Assigning trackerList diffs
 * the old list against the new one, swaps the backing list, then dispatches granular updates so
 * only affected rows rebind. Rows are matched by trackerId and redrawn when TrackerData's equals
 * reports a difference. The command button passes the row's TrackerData to the constructor
 * callback.
 */
package com.beltavio.android.gps.features.ble.debug.status.view

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.debug.status.BleDebugStatus
import com.beltavio.android.gps.utils.image.Placeholder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class BleStatusAdapter(private val onCommandClickedAction: (BleDebugStatus.Repository.TrackerData) -> Unit) : RecyclerView.Adapter<BleStatusAdapter.ViewHolder>() {

  companion object {
    /**
     * These formatters live in the companion, so every adapter instance shares them;
     * SimpleDateFormat keeps mutable state, so they should only be used from the thread that binds
     * rows.
     */
    private val formatterDefault = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private val formatterToday = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
  }

  // Timestamps from the last 24 hours are shown without a date
  private fun formatTime(timestamp: Long): String {
    // The window is rolling, not a calendar day: with now at 100 h, a timestamp at 80 h prints
    // time only, even if it falls on the previous date. A timestamp exactly 24 h old fails the
    // strict comparison and gets the full date.
    val today = (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24)) < timestamp
    return if (today) {
      formatterToday.format(timestamp)
    } else {
      formatterDefault.format(timestamp)
    }
  }

  var trackerList: List<BleDebugStatus.Repository.TrackerData> = emptyList()
    set(value) {
      // The diff is calculated against the old field before it is replaced. The field must be
      // updated before dispatching, because dispatched updates trigger rebinds that read
      // trackerList.
      val diff = TrackerListDiff(field, value).let(DiffUtil::calculateDiff)
      field = value
      diff.dispatchUpdatesTo(this)
    }

  override fun getItemCount(): Int = trackerList.size

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val tracker = trackerList[holder.adapterPosition]

    // The listener is reassigned on every bind so a recycled holder reports the tracker it now
    // shows rather than the one it was first bound to.
    holder.commandButton.setOnClickListener { onCommandClickedAction(tracker) }

    holder.trackerIdView.text = tracker.trackerId
    holder.trackerImageView.setImageResource(Placeholder.getTrackerImage(tracker.trackerType))

    // For example, a success 2 hours ago renders as "Last Activity Sync: Success [14:03:22]".
    holder.lastActivitySyncView.text = buildString {
      append("Last Activity Sync: ")
      when (tracker.lastActivitySync) {
        BleDebugStatus.Repository.TrackerData.LastActivitySync.NoData -> append("No Data")
        is BleDebugStatus.Repository.TrackerData.LastActivitySync.Success -> {
          append("Success [")
          append(formatTime(tracker.lastActivitySync.timestamp))
          append("]")
        }
        is BleDebugStatus.Repository.TrackerData.LastActivitySync.Failure -> {
          append("Failure [")
          append(formatTime(tracker.lastActivitySync.timestamp))
          append("]")
        }
      }
    }

    // Every connection state gets a timestamp suffix; a timeout reads "Disconnected (Timeout) [2
    // parts...]" with the formatted time in the brackets.
    holder.connectionStatusView.text = buildString {
      append(
        when (tracker.connectionStatus) {
          is BleCommunication.ConnectionStatus.Connecting -> "Connecting"
          is BleCommunication.ConnectionStatus.Connected -> "Connected"
          is BleCommunication.ConnectionStatus.Disconnected -> buildString {
            append("Disconnected (")
            append(
              when (tracker.connectionStatus.reason) {
                is BleCommunication.ConnectionStatus.DisconnectedReason.Error -> "Error - ${tracker.connectionStatus.reason.exception}"
                BleCommunication.ConnectionStatus.DisconnectedReason.NotConnected -> "Not Connected"
                BleCommunication.ConnectionStatus.DisconnectedReason.CouldNotConnect -> "Could Not Connect"
                BleCommunication.ConnectionStatus.DisconnectedReason.Timeout -> "Timeout"
              }
            )
            append(")")
          }
        }
      )
      append(" [")
      append(formatTime(tracker.connectionStatus.timestamp))
      append("]")
    }

    holder.lastDiscoveredView.text = buildString {
      append("Last Discovered: ")
      when (tracker.lastDiscovered) {
        BleDebugStatus.Repository.TrackerData.LastDiscovered.Never -> append("Never")
        is BleDebugStatus.Repository.TrackerData.LastDiscovered.DiscoveredAt -> append(formatTime(tracker.lastDiscovered.timestamp))
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    // attachToRoot is false because RecyclerView attaches the row itself; parent is still passed
    // so the layout params resolve.
    return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blestatus, parent, false))
  }

  /**
   * Views are looked up once per holder, so binding never searches the hierarchy.
   */
  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val trackerIdView: TextView = view.findViewById(R.id.tv_blestatus_trackerid)
    val trackerImageView: ImageView = view.findViewById(R.id.iv_blestatus_tracker)
    val commandButton: Button = view.findViewById(R.id.btn_blestatus_commands)
    val lastActivitySyncView: TextView = view.findViewById(R.id.tv_blestatus_lastactivitysyncstatus)
    val connectionStatusView: TextView = view.findViewById(R.id.tv_blestatus_connectionstatus)
    val lastDiscoveredView: TextView = view.findViewById(R.id.tv_blestatus_lastediscovered)
  }

  class TrackerListDiff(
    val oldList: List<BleDebugStatus.Repository.TrackerData>,
    val newList: List<BleDebugStatus.Repository.TrackerData>
  ) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    /**
     * Identity is the trackerId alone, so a tracker whose other fields change is reported as
     * changed rather than removed and reinserted.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
      oldList[oldItemPosition].trackerId == newList[newItemPosition].trackerId

    /**
     * Compares whole TrackerData with ==, so any difference its equals detects causes a rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
      oldList[oldItemPosition] == newList[newItemPosition]
  }
}
