/*
 * Reports firmware-update analytics to Crashlytics Answers as custom events, each with one fixed
 * category and a single key/value attribute. The public methods turn domain values into strings
 * before sending: onboarding blockers, battery levels, phase durations, BLE connection levels,
 * failing flash steps, warnings and the device name. Every one of them ends in the private log,
 * which trims the value and sends one event. Calls are independent of each other, and none has to
 * come before another.
 */
package com.beltavio.android.gps.features.firmwareupdate.user.analytics

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.jaredrummler.android.device.DeviceName
import com.beltavio.android.gps.features.ble.module.connection.BleConnectionPool
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding.Repository.FirmwareUpdateReady
import com.beltavio.android.network.log.SLog
import kotlin.math.min

object FirmwareUpdateAnalytics {
    const val CATEGORY = "FEATURE_BleFirmwareUpdate"
    const val WARNINGS_KEY = "warnings"
    const val ONBOARDING_FW_SHOWN_KEY = "onboarding_fw_update_shown"
    const val TRACKER_BATTERY_KEY = "tracker_battery"
    const val PROCESSING_DURATION_KEY = "duration_processing"
    const val DOWNLOAD_DURATION_KEY = "duration_download"
    const val FLASHING_DURATION_KEY = "duration_flashing"
    const val REBOOT_DURATION_KEY = "duration_rebooting"
    const val SUCCESS_DURATION_KEY = "success_duration"
    const val FAILED_DURATION_KEY = "failed_duration"
    const val FAILURE_EXCEPTION_KEY = "failure_exception"
    const val THROUGHPUT_KEY = "throughput"
    const val CONNECT_KEY = "connect"
    const val FLASH_KEY = "flash"
    /**
     * Answers.getInstance() is not called when the object is created, only when the first event is
     * logged.
     */
    private val answers: Answers by lazy {
        Answers.getInstance()
    }

    /**
     * Each call builds a new CustomEvent holding exactly one attribute, so several values for one
     * key become separate events. The min call keeps substring from throwing on short values such
     * as "yes".
     */
    private fun log(key: String, value: String) {
        // Attribute values are cut to at most 100 characters
        answers.logCustom(CustomEvent(CATEGORY).putCustomAttribute(key,
            value.substring(0, min(value.length, 100))
        ))
    }

    fun logOnboardingFirmwareUpdateShownSuccess() {
        log(ONBOARDING_FW_SHOWN_KEY, "yes")
    }

    /**
     * Each reason is sent as its own event under the onboarding key. An empty list logs nothing,
     * and a repeated reason is logged once per occurrence. Because the when produces the lambda's
     * result, it must cover every Reason, so adding a Reason needs a new branch here. For example,
     * BLUETOOTH_OFF becomes "no_bluetooth_off".
     */
    fun logOnboardingFirmwareUpdateShownFailure(failures: List<FirmwareUpdateReady.NotReady.Reason>) {
        failures
            .map {
                when (it) {
                    FirmwareUpdateReady.NotReady.Reason.NOT_CONNECTED -> OnboardingFirmwareFailureReason.NOT_CONNECTED
                    FirmwareUpdateReady.NotReady.Reason.BLE_MISSING -> OnboardingFirmwareFailureReason.BLE_MISSING
                    FirmwareUpdateReady.NotReady.Reason.NO_LOGIN -> OnboardingFirmwareFailureReason.NO_LOGIN
                    FirmwareUpdateReady.NotReady.Reason.BLUETOOTH_OFF -> OnboardingFirmwareFailureReason.BLUETOOTH_OFF
                    FirmwareUpdateReady.NotReady.Reason.GPS_OFF-> OnboardingFirmwareFailureReason.GPS_OFF
                    FirmwareUpdateReady.NotReady.Reason.UNSUPPORTED_VERSION -> OnboardingFirmwareFailureReason.UNSUPPORTED_VERSION
                    FirmwareUpdateReady.NotReady.Reason.NO_PERMISSION -> OnboardingFirmwareFailureReason.NO_PERMISSION
                    FirmwareUpdateReady.NotReady.Reason.TRACKER_NOT_SUPPORTED -> OnboardingFirmwareFailureReason.TRACKER_NOT_SUPPORTED
                    FirmwareUpdateReady.NotReady.Reason.GPS_BATTERY_SAVING_MODE -> OnboardingFirmwareFailureReason.GPS_BATTERY_SAVING_MODE
                    FirmwareUpdateReady.NotReady.Reason.LOCATION_MANAGER_MISSING -> OnboardingFirmwareFailureReason.LOCATION_MANAGER_FAILURE
                }
            }
            .map(OnboardingFirmwareFailureReason::value)
            .forEach {
                log(ONBOARDING_FW_SHOWN_KEY, it)
            }
    }

    fun logUpdateState(state: UpdateState) {
        log(state.key, state.value)
    }

    fun logBattery(batteryLevel: Int) {
        // The ranges share their end points and the first match wins, so 5 gives "<5%" and 20
        // gives "5% - 20%". A level below 0 or above 100 returns without logging anything.
        val value = when (batteryLevel) {
            in 0..5 -> "<5%"
            in 5..20 -> "5% - 20%"
            in 20..40 -> "20% - 40%"
            in 40..60 -> "40% - 60%"
            in 60..80 -> "60% - 80%"
            in 80..100 -> "80% - 100%"
            else -> return
        }

        log(TRACKER_BATTERY_KEY, value)
    }

    /**
     * The tracker type is used as the attribute key, so each type gets its own key with a value of
     * "success" or "failure".
     */
    fun logTrackerFailure(trackerType: String) {
        log(trackerType, "failure")
    }

    fun logTrackerSuccess(trackerType: String) {
        log(trackerType, "success")
    }

    /**
     * The duration is sent unchanged as a decimal string, so the caller must already have
     * converted it to seconds.
     */
    fun logProcessingDuration(durationInSeconds: Long) {
        log(PROCESSING_DURATION_KEY, durationInSeconds.toString())
    }

    fun logDownloadDuration(durationInSeconds: Long) {
        log(DOWNLOAD_DURATION_KEY, durationInSeconds.toString())
    }

    fun logFlashingDuration(durationInSeconds: Long) {
        log(FLASHING_DURATION_KEY, durationInSeconds.toString())
    }

    fun logRebootDuration(durationInSeconds: Long) {
        log(REBOOT_DURATION_KEY, durationInSeconds.toString())
    }

    fun logSuccessDuration(durationInSeconds: Long) {
        log(SUCCESS_DURATION_KEY, durationInSeconds.toString())
    }

    fun logFailureDuration(durationInSeconds: Long) {
        log(FAILED_DURATION_KEY, durationInSeconds.toString())
    }

    /**
     * Only the error code and the exception's simple class name reach Answers, for example
     * "download_firmware: IOException" from onDownloadFailed. The full throwable text, message
     * included, goes only to SLog.
     */
    fun logFailure(throwable: Throwable, errorCode: String) {
        SLog.e("FIRMWARE_UPDATE_ERROR in $errorCode: $throwable")
        log(FAILURE_EXCEPTION_KEY, "$errorCode: ${throwable.javaClass.simpleName}")
    }

    fun logFailingMessage(message: FailingMessage) {
        log(message.key, message.value)
    }

    fun logThroughput(throughput: Long) {
        log(THROUGHPUT_KEY, throughput.toString())
    }

    fun logWarning(warningType: WarningType) {
        log(WARNINGS_KEY, warningType.value)
    }

    fun onDownloadFailed(exception: Throwable) = logFailure(exception, "download_firmware")

    fun onConnectSuccessful() = log(CONNECT_KEY, "success")

    /**
     * The value is "failure_" followed by the lowercased name of the connection level.
     */
    fun onConnectFailed(connectionLevel: BleConnectionPool.ConnectionLevel) =
        log(CONNECT_KEY, "failure_${connectionLevel.name.lowercase()}")

    fun onFlashFailed() = log(FLASH_KEY, "failure")

    /**
     * The target version is appended to the value, so each version reached counts as a separate
     * value.
     */
    fun onFlashSuccessful(versionUpdatedTo: String) = log(FLASH_KEY, "success_$versionUpdatedTo")

    /**
     * The value is always the device's market name from DeviceName, and only the key differs
     * between success and failure.
     */
    fun logMobileState(mobileState: MobileState) {
        log(mobileState.key, DeviceName.getDeviceName())
    }

    /**
     * The constructor's type string is not stored as a property. Only value keeps it, with "no_"
     * in front, so LOCATION_MANAGER_FAILURE sends "no_location_manager_null".
     */
    enum class OnboardingFirmwareFailureReason(type: String) {
        BLUETOOTH_OFF("bluetooth_off"),
        NO_LOGIN("no_login"),
        NO_PERMISSION("no_permission"),
        BLE_MISSING("ble_missing"),
        GPS_OFF("gps_off"),
        TRACKER_NOT_SUPPORTED("tracker_type_not_supported"),
        UNSUPPORTED_VERSION("unsupported_android_version"),
        NOT_CONNECTED("tracker_not_connected"),
        GPS_BATTERY_SAVING_MODE("gps_battery_saving_mode"),
        LOCATION_MANAGER_FAILURE("location_manager_null");

        val value = "no_$type"
    }

    /**
     * Both entries share the key "update_states", so success and failure are two values of one
     * attribute.
     */
    enum class UpdateState(val value: String) {
        SUCCESS("success"),
        FAILURE("failure"),
        ;
        val key = "update_states"
    }

    /**
     * Every subclass uses the same "failing_messages" key. FlashChunk(7) sends "flash_chunk_7", so
     * each chunk id shows up as its own value.
     */
    sealed class FailingMessage(val value: String) {
        val key = "failing_messages"

        object ClearFirmwareSpace : FailingMessage("clear_fw_space")

        object Clear4kBlock : FailingMessage("clear_4k_block")

        object FlashHeader : FailingMessage("flash_header")

        class FlashChunk(chunkId: Int) : FailingMessage("flash_chunk_$chunkId")

        object UpdateFirmware : FailingMessage("update_fw")

        object WrongFirmwareVersionAfterUpdate : FailingMessage("wrong_fw_version_after_update")
    }

    enum class MobileState(val key: String) {
        FAILURE("failure_mobiles"),
        SUCCESS("success_mobiles"),
    }

    /**
     * Every warning is logged under WARNINGS_KEY, with value as the attribute value.
     */
    enum class WarningType(val value: String) {
        TRACKER_NOT_FOUND_TIMEOUT("tracker_not_found_timeout"),
        WAITING_FOR_DISCONNECT_TIMEOUT("waiting_for_disconnect_timeout"),
        WAITING_FOR_RECONNECT_TIMEOUT("waiting_for_reconnect_timeout"),
        VERSION_MISMATCH("could_not_validate_firmware_version"),
    }
}
