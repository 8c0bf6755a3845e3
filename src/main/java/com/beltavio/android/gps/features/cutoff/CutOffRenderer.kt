/*
 * Adapts the presenter to the View by forwarding the close and store calls unchanged and turning a
 * Mode into string resources through the context. Each mode chooses the title, description, close
 * icon and which buttons appear. For example, APP_UPDATE_OPTIONAL shows two buttons, while
 * OS_VERSION_REQUIRED shows none.
 */
package com.beltavio.android.gps.features.cutoff

import android.content.Context
import com.beltavio.android.gps.R

/**
 * The same activity object is passed both as view and context.
 */
class CutOffRenderer(val view : CutOff.View, val context: Context) : CutOff.Renderer {

    override fun closeApp() {
        view.closeApp()
    }

    override fun closeView() {
        view.closeView()
    }

    override fun openStore() {
        view.openStore()
    }

    override fun updateUi(mode: CutOff.Mode) {
        when (mode) {
            // Two buttons: update now as action 1 and remind me later as action 2, matching the
            // presenter's store and reminder branches.
            CutOff.Mode.APP_UPDATE_OPTIONAL -> {
                view.updateUi(
                    title = context.getString(R.string.trackeralert_updateavailable),
                    description = context.getString(R.string.trackeralert_updaterequired_text),
                    isCloseIconShown = false,
                    action1Text = context.getString(R.string.trackeralert_updatenow),
                    action2Text = context.getString(R.string.str_dialog_remindmelater)
                )
            }
            // Only the update button is passed, so the second button is hidden and the user cannot
            // postpone.
            CutOff.Mode.APP_UPDATE_REQUIRED -> {
                view.updateUi(
                    title = context.getString(R.string.trackeralert_updaterequired),
                    description = context.getString(R.string.trackeralert_updaterequired_text),
                    isCloseIconShown = false,
                    action1Text = context.getString(R.string.trackeralert_updatenow)
                )
            }
            // The same texts as APP_UPDATE_REQUIRED; this is the only mode that shows the close
            // icon, whose tap closes the app through the presenter.
            CutOff.Mode.CERTIFICATE_REQUIRED -> {
                view.updateUi(
                        title = context.getString(R.string.trackeralert_updaterequired),
                        description = context.getString(R.string.trackeralert_updaterequired_text),
                        isCloseIconShown = true,
                        action1Text = context.getString(R.string.trackeralert_updatenow)
                )
            }
            // Here action 1 carries the remind me later text, so the presenter stores the Android
            // reminder on action 1 rather than on action 2.
            CutOff.Mode.OS_VERSION_OPTIONAL -> {
                view.updateUi(
                    title = context.getString(R.string.trackeralert_osupdateavailable),
                    description = context.getString(R.string.trackeralert_updaterequiredos_text),
                    isCloseIconShown = false,
                    action1Text = context.getString(R.string.str_dialog_remindmelater)
                )
            }
            // No action texts, so both buttons are hidden and no navigation icon is set; back is
            // the only way out, and it closes the app.
            CutOff.Mode.OS_VERSION_REQUIRED-> {
                view.updateUi(
                    title = context.getString(R.string.trackeralert_osupdaterequired),
                    description = context.getString(R.string.trackeralert_updaterequiredos_text),
                    isCloseIconShown = false
                )
            }
        }
    }

}
