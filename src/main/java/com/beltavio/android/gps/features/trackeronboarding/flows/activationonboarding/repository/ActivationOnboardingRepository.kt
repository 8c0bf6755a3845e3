/*
 * Answers the activation onboarding flow's questions about pets, trackers and firmware by
 * combining a SQL database, a local database service, network pull notifications and BLE state.
 * Pet saving and tracker linking are passed to a shared OnboardingRepository, and whether
 * onboarding is done is kept in preferences. Every pet assignment ends by calling the injected
 * sync callback. Before touching BLE state or notifications, local tracker ids are turned into
 * remote ids, and firmware readiness gathers every blocking reason into one list.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.repository

import android.content.Context
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.feature.pullnotification.PullNotification
import com.beltavio.android.commons.feature.pullnotification.parser.PullNotificationParser
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionModule
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPrecondition
import com.beltavio.android.gps.features.navigation.FirmwareUpdateAvailable
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding.Repository
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingRepository
import com.beltavio.android.gps.features.trackeronboarding.flows.common.TrackerOnboardingPreferences
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Single
import java.util.Locale

/**
 * The sync callback receives a reason string after each pet assignment; the context is only used
 * to build the preferences.
 */
class ActivationOnboardingRepository(
  private val database: BriteDatabase,
  context: Context,
  private val sync: (String) -> Unit,
  private val databaseService: LocatorDatabaseService,
  private val network: BeltavioRetrofit,
  private val pullNotificationParser: PullNotificationParser,
  private val connectionModule: BleConnectionModule,
  private val scanPrecondition: ScanPrecondition
) : ActivationOnboarding.Repository {

  private val commonRepository =
    OnboardingRepository(database)
  private val preferences = TrackerOnboardingPreferences(context)

  private fun getHardwareId(trackerId: Long): String = databaseService.tracker
    .getRemoteIdfromLocalId(trackerId)

  override fun isTrackerReady(trackerId: Long) =
    commonRepository.isTrackerReady(trackerId)

  /**
   * Counts pets whose device_id is null, meaning pets not yet linked to any tracker, and reads
   * column 0 of the single COUNT row each time the property is read.
   */
  override val trackerlessPetsCount: Int get() =
    database.query("SELECT COUNT(*) FROM pet WHERE pet.device_id IS NULL")
      .mapToOne { cursor -> cursor.getInt(0) }

  override val isOnboardingRequired: Boolean get() {
    return !preferences.isOnboardingConsumed()
  }

  override fun consumeOnboarding() {
    preferences.consumeOnboarding()
  }

  /**
   * True only when onboarding is not yet consumed and there is exactly one tracker and no pet; for
   * example 1 tracker and 0 pets gives true, while 2 trackers or 1 pet gives false.
   */
  override val isFirstActivation: Boolean get() {
    val (trackersCount, petsCount ) = commonRepository.getTrackerPetCount()
    return !preferences.isOnboardingConsumed() && trackersCount == 1 && petsCount == 0
  }

  /**
   * The pet must be saved first so its new id can be linked, and sync runs only after the link
   * exists.
   */
  override fun saveAndAssignPet(details: OnboardingPetDetails, trackerId: Long) {
    val petId: Long = commonRepository.savePet(details)
    val hardwareId = getHardwareId(trackerId)
    commonRepository.assignPetToTracker(petId, hardwareId, trackerId)
    sync.invoke("sync_after_onboarding")
  }

  override fun assignPetToTracker(petId: Long, trackerId: Long) {
    val hardwareId = getHardwareId(trackerId)
    commonRepository.assignPetToTracker(petId, hardwareId, trackerId)
    sync.invoke("sync_after_onboarding")
  }

  override fun getAssignedPetId(trackerId: Long): Long? {
    val potentialPetId = databaseService.tracker.getPetIdFromTrackerLocalId(trackerId)

    // The database service reports 0 for a tracker without a pet, so 0 is turned into null and
    // callers never mistake it for a real pet id.
    return when (potentialPetId == 0L) {
      true -> null
      false -> potentialPetId
    }
  }

  override fun getPetName(petId: Long): String = databaseService.pet.getPetName(petId)

  override fun getTrackerRemoteId(trackerId: Long) = databaseService.tracker
    .getRemoteIdfromLocalId(trackerId)

  /**
   * Asks for notifications in the device language and is true if any firmware-update notification
   * names this tracker's remote id; network or parsing errors reach the subscriber as a Single
   * error.
   */
  override fun isFirmwareUpdateAvailable(trackerId: Long): Single<Boolean> = network.getPullNotificationsApi()
    .getPullNotifications(Locale.getDefault().language)
    .map { pullNotificationParser.parseList(it) }
    .map { notifications ->
      val remoteId = databaseService.tracker.getRemoteIdfromLocalId(trackerId)

      notifications
        .filterIsInstance<PullNotification.FirmwareUpdateAvailable>()
        .any { it.trackerRemoteId == remoteId }
    }

  override fun isFirmwareUpdateReady(trackerId: Long): Repository.FirmwareUpdateReady {
    // With no remote id the result is NotReady with an empty reason list, so NotReady does not
    // always carry a reason.
    val safeHardwareTidId: String = databaseService.tracker
      .getRemoteIdfromLocalId(trackerId)
      ?: return Repository.FirmwareUpdateReady.NotReady(emptyList())

    // Each failing scan precondition maps one-to-one to a NotReady reason. Because this when is
    // used as a value, a new NoScanReason will not compile until it is mapped here.
    val preConditionsReasons = scanPrecondition.getAllFailures()
      .map {
        when (it) {
          ScanPrecondition.NoScanReason.BLUETOOTH_OFF -> Repository.FirmwareUpdateReady.NotReady.Reason.BLUETOOTH_OFF
          ScanPrecondition.NoScanReason.GPS_OFF -> Repository.FirmwareUpdateReady.NotReady.Reason.GPS_OFF
          ScanPrecondition.NoScanReason.UNSUPPORTED_VERSION -> Repository.FirmwareUpdateReady.NotReady.Reason.UNSUPPORTED_VERSION
          ScanPrecondition.NoScanReason.BLE_MISSING -> Repository.FirmwareUpdateReady.NotReady.Reason.BLE_MISSING
          ScanPrecondition.NoScanReason.NO_PERMISSION -> Repository.FirmwareUpdateReady.NotReady.Reason.NO_PERMISSION
          ScanPrecondition.NoScanReason.NO_LOGIN -> Repository.FirmwareUpdateReady.NotReady.Reason.NO_LOGIN
          ScanPrecondition.NoScanReason.GPS_BATTERY_SAVING_MODE -> Repository.FirmwareUpdateReady.NotReady.Reason.GPS_BATTERY_SAVING_MODE
          ScanPrecondition.NoScanReason.LOCATION_MANAGER_NULL -> Repository.FirmwareUpdateReady.NotReady.Reason.LOCATION_MANAGER_MISSING
        }
      }

    val firmwareUpdateSupportReasons = if (FirmwareUpdateAvailable.isFirmwareUpdatedSupportByTracker(safeHardwareTidId)) emptyList()
    else listOf(Repository.FirmwareUpdateReady.NotReady.Reason.TRACKER_NOT_SUPPORTED)

    // The status map is keyed by remote id; a missing entry is null and counts as NOT_CONNECTED.
    val connectionStatus = connectionModule.connectionStatus[safeHardwareTidId]
    val connectionReasons = if (connectionStatus is BleCommunication.ConnectionStatus.Connected) emptyList()
    else listOf(Repository.FirmwareUpdateReady.NotReady.Reason.NOT_CONNECTED)

    // Any collected reason blocks the firmware update
    val checks = preConditionsReasons + firmwareUpdateSupportReasons + connectionReasons

    // For example, Bluetooth off on a supported tracker that is not connected gives
    // NotReady([BLUETOOTH_OFF, NOT_CONNECTED]), listed in the order the checks were added.
    return if (checks.isNotEmpty()) {
      Repository.FirmwareUpdateReady.NotReady(checks)
    } else {
      Repository.FirmwareUpdateReady.Ready
    }
  }
}
