/*
 * Reads and changes a tracker's LED and buzzer state. observeLightSoundState runs a join over the
 * tracker row and its LED and buzzer command-state rows, re-running it when either table in TABLES
 * is written. Each result becomes a LightSoundInfo variant chosen by the tracker's capabilities.
 * Light and sound changes go out as commands through the tracker command service, keyed by the
 * hardware id that the observed info carries. The availability checks read the shared
 * LocatorDatabaseService instance, not the injected database.
 */
package com.beltavio.android.gps.features.lightsound.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.models.tracker.TrackerCapability
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.commons.util.extensions.sqlbrite.runQuery
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.lightsound.LightSound
import com.beltavio.android.gps.features.lightsound.LightSound.Repository.LightSoundInfo
import com.beltavio.android.gps.utils.TrackerCommandService
import io.reactivex.Completable
import io.reactivex.Observable
import org.intellij.lang.annotations.Language

class LightSoundRepository constructor(
    val database: BriteDatabase,
    private val trackerService: TrackerCommandService
) : LightSound.Repository {

    override fun isLedEnabled(trackerId: Long) =
        LocatorDatabaseService.getInstance().tracker.isLedForTrackerAvailable(trackerId)

    override fun isBuzzerEnabled(trackerId: Long) =
        LocatorDatabaseService.getInstance().subscriptionService.isBuzzerForTrackerAvailable(
            trackerId
        )

    /**
     * The trackerId fills the single ? placeholder as a string. Any exception thrown inside map,
     * including the first mapToOne lambda's, ends the Observable with an error.
     */
    override fun observeLightSoundState(trackerId: Long): Observable<LightSoundInfo> =
        database.createQuery(
            TABLES,
            QUERY,
            trackerId.toString()
        ).runQuery().map { result ->
            result.mapToOne({ throw Exception("tracker id does not exist") }) {
                // These column indices must match the SELECT order in QUERY: 0 capabilities JSON,
                // 1 hw_id, 2–3 LED pending/active, 4–5 buzzer pending/active.
                val capabilities = TrackerCapability.fromJson(it.getString(0))
                val trackerHwId = it.getString(1)

                val hasLed = capabilities.contains(TrackerCapability.LED)
                // The LED columns are read only when the capability is present, so a tracker
                // without LED gets null here whatever its command-state row holds.
                val ledState = if (hasLed) {
                    LightSoundInfo.State(
                        it.getBoolean(2),
                        it.getBoolean(3)
                    )
                } else null

                val hasBuzzer = capabilities.contains(TrackerCapability.BUZZER)
                val soundState = if (hasBuzzer) {
                    LightSoundInfo.State(
                        it.getBoolean(4),
                        it.getBoolean(5)
                    )
                } else null

                // For example, LED without BUZZER gives a non-null ledState and a null soundState,
                // which yields LightOnly.
                when {
                    ledState == null && soundState == null -> LightSoundInfo.None(trackerHwId)
                    ledState != null && soundState == null -> LightSoundInfo.LightOnly(
                        trackerHwId,
                        ledState
                    )
                    ledState == null && soundState != null -> LightSoundInfo.SoundOnly(
                        trackerHwId,
                        soundState
                    )
                    ledState != null && soundState != null -> LightSoundInfo.LightAndSound(
                        trackerHwId,
                        ledState,
                        soundState
                    )
                    else -> LightSoundInfo.None(trackerHwId)
                }
            }
        }

    /**
     * Nothing is written to the database here.
     */
    override fun changeLightState(trackerHwId: String, activate: Boolean): Completable =
        if (activate) trackerService.startLed(trackerHwId) else trackerService.stopLed(trackerHwId)

    override fun changeSoundState(trackerHwId: String, activate: Boolean): Completable =
        if (activate) trackerService.startBuzzer(trackerHwId) else trackerService.stopBuzzer(
            trackerHwId
        )

    companion object {

        // The LEFT JOINs keep the tracker row even when no command-state row exists for it.
        @Language("TEXT")
        const val QUERY = """
            SELECT
              tracker.capabilities,
              tracker.hw_id,
              tracker_command_state_led.pending,
              tracker_command_state_led.active,
              tracker_command_state_buzzer.pending,
              tracker_command_state_buzzer.active 
            FROM tracker
              LEFT JOIN tracker_command_state_buzzer ON tracker_command_state_buzzer.parentid = tracker._id
              LEFT JOIN tracker_command_state_led ON tracker_command_state_led.parentid = tracker._id
            WHERE tracker._id = ?
        """

        // A write to either table triggers a re-query and a new emission.
        @JvmField
        val TABLES = listOf(
            "tracker_command_state_led",
            "tracker_command_state_buzzer"
        )
    }
}
