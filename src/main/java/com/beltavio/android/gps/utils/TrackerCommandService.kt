/*
 * Sends buzzer, LED and live-tracking on/off commands to a tracker, either over Bluetooth LE,
 * through the server API, or both. Each public method returns a deferred Completable built by
 * executeCommand. When subscribed, it reads the tracker's capability list from the local database,
 * rejects the command if the basic capability is missing, and then picks a route. The route
 * depends on the BLE capability, the requested CommandSequence and, for ServerBle, the current BLE
 * connection. CommandService performs the actual BLE send and server request, tagging each server
 * request with a TriggerSource.
 */
package com.beltavio.android.gps.utils

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.BleModule
import com.beltavio.android.gps.features.ble.module.command.BleCommand
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import io.reactivex.Completable

class TrackerCommandService(
    private val network: BeltavioRetrofit,
    private val bleModule: BleModule,
    private val database: BriteDatabase
) {

  fun startBuzzer(trackerId: String): Completable =
      executeCommand(trackerId, CommandType.BUZZER, CommandState.ON, CommandSequence.BleServer)

  fun stopBuzzer(trackerId: String): Completable =
      executeCommand(trackerId, CommandType.BUZZER, CommandState.OFF, CommandSequence.BleServer)

  fun startLed(trackerId: String): Completable =
      executeCommand(trackerId, CommandType.LED, CommandState.ON, CommandSequence.BleServer)

  fun stopLed(trackerId: String): Completable =
      executeCommand(trackerId, CommandType.LED, CommandState.OFF, CommandSequence.BleServer)

  /**
   * Turning live tracking on tells the server first (tagged BLE) and then sends over BLE; if
   * either step fails, the server gets another request tagged SERVER_FALLBACK_BLE.
   */
  fun startLiveTracking(trackerId: String): Completable =
      executeCommand(
          trackerId,
          CommandType.LIVE_TRACKING,
          CommandState.ON,
          CommandSequence.ServerBle(TriggerSource.SERVER_FALLBACK_BLE))

  /**
   * Stopping live tracking always goes only through the server, even for trackers with the BLE
   * capability.
   */
  fun stopLiveTracking(trackerId: String): Completable =
      executeCommand(trackerId, CommandType.LIVE_TRACKING, CommandState.OFF, CommandSequence.Server)

  private fun executeCommand(
      trackerId: String,
      commandType: CommandType,
      commandState: CommandState,
      commandSequence: CommandSequence
  ): Completable = Completable.defer {
    val capabilities = getTrackerCapabilities(trackerId)
    if (!capabilities.contains(commandType.basicCapability)) {
      // Fails before any BLE or network traffic.
      return@defer Completable.error(Exception("Unsupported Command"))
    }

    val commandService = CommandService(trackerId, commandType, commandState)

    return@defer when {
      capabilities.contains(commandType.bleCapability) -> {
        SLog.i("Is ble command (${commandType}) supported: true")

        when (commandSequence) {
          CommandSequence.Server -> {
            SLog.e("BLE command not supported send live request to the server ($commandType)")
            commandService.sendServerCommand(TriggerSource.SERVER)
          }
          // BLE runs first, and the server is notified with BLE only after it completes.
          // onErrorResumeNext covers both steps, so a failed notification after a successful BLE
          // send also causes a second request tagged SERVER.
          CommandSequence.BleServer -> commandService
              .sendBleCommand()
              .doOnComplete { SLog.i("Ble command successful ($commandType) - notify server") }
              .andThen(commandService.sendServerCommand(TriggerSource.BLE))
              .doOnError { SLog.e("Error when executing ble command ($commandType) - $it") }
              .onErrorResumeNext { commandService.sendServerCommand(TriggerSource.SERVER) }

          is CommandSequence.ServerBle -> {
            // Only a Connected status for this tracker id takes the server-then-BLE path; any
            // other status goes straight to the server.
            when (bleModule.connectionModule.connectionStatus.get(
                trackerId)) {
              is BleCommunication.ConnectionStatus.Connected -> commandService
                  .sendServerCommand(TriggerSource.BLE)
                  .doOnComplete { SLog.i("Send ble command ($commandType)") }
                  .andThen(commandService.sendBleCommand())
                  .doOnError { SLog.e("Error when executing ble command ($commandType) - $it") }
                  .onErrorResumeNext {
                    // Reached when either the first server request or the BLE send errors.
                    commandService.sendServerCommand(commandSequence.errorTriggerSource)
                  }
              else -> {
                SLog.e("Send command directly to server because tracker is not connected via BLE ($commandType)")
                commandService.sendServerCommand(TriggerSource.SERVER)
              }
            }
          }
        }
      }
      else -> {
        SLog.i("Is ble command ($commandType) supported: false")
        // Without the BLE capability, the requested sequence is ignored and only the server is
        // used.
        commandService.sendServerCommand(TriggerSource.SERVER)
      }
    }
  }

  private fun getTrackerCapabilities(trackerId: String): List<TrackerCapability> {
    // Looks up the tracker by its remote id; the capabilities column holds JSON that
    // TrackerCapability.fromJson turns into the list.
    val cursor = database.query("SELECT capabilities FROM tracker WHERE _remoteId=?", trackerId)
    return cursor.mapToOne { TrackerCapability.fromJson(it.getString(0)) }
  }

  inner class CommandService(
      val trackerId: String,
      val commandType: CommandType,
      val commandState: CommandState
  ) {

    /**
     * Maps the type and state to one of six BleCommand variants; ignoreElement drops the reply and
     * keeps only completion or error.
     */
    fun sendBleCommand(): Completable = bleModule.commandModule
        .sendCommand(
            when (commandType) {
              CommandType.LIVE_TRACKING -> when (commandState) {
                CommandState.ON -> BleCommand.StartLiveTracking(trackerId)
                CommandState.OFF -> BleCommand.StopLiveTracking(trackerId)
              }
              CommandType.LED -> when (commandState) {
                CommandState.ON -> BleCommand.StartLed(trackerId)
                CommandState.OFF -> BleCommand.StopLed(trackerId)
              }
              CommandType.BUZZER -> when (commandState) {
                CommandState.ON -> BleCommand.StartBuzzer(trackerId)
                CommandState.OFF -> BleCommand.StopBuzzer(trackerId)
              }
            })
        .ignoreElement()

    /**
     * Sends the string representations of type, state and trigger source; the response value is
     * discarded.
     */
    fun sendServerCommand(triggerSource: TriggerSource): Completable = network.trackerApi
        .sendCommand(
            trackerId, commandType.representation, commandState.representation, triggerSource.representation)
        .ignoreElement()
  }

  /**
   * basicCapability decides whether the command is allowed at all; bleCapability decides whether a
   * BLE route is attempted.
   */
  enum class CommandType(
      val representation: String,
      val basicCapability: TrackerCapability,
      val bleCapability: TrackerCapability
  ) {
    LIVE_TRACKING("live_tracking", TrackerCapability.LIVE_TRACKING, TrackerCapability.LIVE_TRACKING_BLE),
    LED("led_control", TrackerCapability.LED, TrackerCapability.LED_BLE),
    BUZZER("buzzer_control", TrackerCapability.BUZZER, TrackerCapability.BUZZER_BLE)
  }

  enum class CommandState(val representation: String) {
    ON("on"), OFF("off")
  }

  enum class TriggerSource(val representation: String) {
    BLE("BLE"), SERVER("SERVER"), SERVER_FALLBACK_BLE("SERVER_FALLBACK_BLE")
  }

  /**
   * Gives the order of transports to try; ServerBle also carries the trigger source used for its
   * fallback server request.
   */
  sealed class CommandSequence {
    object Server : CommandSequence()
    object BleServer : CommandSequence()
    class ServerBle(val errorTriggerSource: TriggerSource): CommandSequence()
  }
}
