/*
 * Declares the contracts for a blocking update screen: the presenter takes user actions, the
 * renderer turns a Mode into text for the View, and the repository records "remind me later"
 * choices.
 */
package com.beltavio.android.gps.features.cutoff

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

interface CutOff {

    // Mode of the cut off -> different states
    @Parcelize
    enum class Mode : Parcelable {
        APP_UPDATE_OPTIONAL,
        APP_UPDATE_REQUIRED,
        OS_VERSION_OPTIONAL,
        OS_VERSION_REQUIRED,
        CERTIFICATE_REQUIRED
    }

    interface Presenter {
        fun attachRenderer(renderer: Renderer)

        fun attemptToCloseView()
        fun onAction1Clicked()
        fun onAction2Clicked()

        fun detachRenderer()
    }


    interface Renderer {
        fun closeApp()
        fun closeView()
        fun openStore()

        fun updateUi(mode : Mode)
    }

    interface Repository {
        fun remindMeLaterAppUpdate()
        fun remindMeLaterAndroidUpdate()
    }

    interface View {

        fun closeApp()
        fun closeView()
        fun openStore()
        /**
         * A null action text hides the matching button, so callers pass only the buttons a mode
         * needs.
         */
        fun updateUi(title : String, description : String, isCloseIconShown : Boolean, action1Text : String? = null, action2Text : String? = null)
    }

}
