/*
 * Shows the informational dialogs for demo mode and records one interaction analytics event each
 * time. Each public method first sends its event with the guest flag, then builds a Message and
 * hands it to showDemoDialog. Message.from chooses the pet or no-pet string from whether a pet
 * name is present, and showDemoDialog resolves it with the context.
 */
package com.beltavio.android.gps.features.demo.interaction

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.utils.app.MyApplication

object DemoModeInteraction {
    /**
     * Built on first access, not when the object loads, so MyApplication.instance and its tracker
     * must be ready before the first dialog is shown.
     */
    val analytics: GpsDemoModeAnalytics.Interaction by lazy {
        GpsDemoModeAnalytics(MyApplication.instance.googleTrackerModule.tracker).interaction }

    private fun showDemoDialog(context: Context, message: Message) {
        // For WithPet, the pet name is passed as the format argument of the string resource.
        val messageText = when (message) {
            is Message.WithPet -> context.getString(message.messageRes, message.petName)
            is Message.NoPet -> context.getString(message.messageRes)
        }

        // The OK button has no listener, so pressing it only closes the dialog.
        AlertDialog.Builder(context)
                .setMessage(messageText)
                .setPositiveButton(android.R.string.ok, null)
                .setTitle(R.string.demosetup_demomode)
                .show()
    }

    fun showGeofenceDialog(context: Context, isDemoGuest: Boolean) {
        analytics.geofence(isDemoGuest)
        // The geofence message never names a pet, whatever pet the caller has.
        showDemoDialog(context, message = Message.NoPet(R.string.demointeraction_geofencenopet))
    }

    fun showLightSound(context: Context, petName: String?, isDemoGuest: Boolean) {
        analytics.lightSound(isDemoGuest)
        showDemoDialog(context, Message.from(
                R.string.demointeraction_lightsoundwithpet, R.string.demointeraction_lightsoundnopet, petName))
    }

    fun showSharingDialog(context: Context, petName: String?, isDemoGuest: Boolean) {
        analytics.share(isDemoGuest)
        showDemoDialog(context, Message.from(
                R.string.demointeraction_sharewithpet, R.string.demointeraction_sharenopet, petName))
    }

    sealed class Message {
        class WithPet(@StringRes val messageRes: Int, val petName: String) : Message()
        class NoPet(@StringRes val messageRes: Int) : Message()

        companion object {
            /**
             * Only null selects NoPet; an empty name is still non-null and gives WithPet, for
             * example from(a, b, "") returns WithPet(a, "").
             */
            fun from(@StringRes withPetRes: Int, @StringRes withoutPetRes: Int, petName: String?): Message = when (petName) {
                null -> NoPet(withoutPetRes)
                else -> WithPet(withPetRes, petName)
            }
        }
    }
}
