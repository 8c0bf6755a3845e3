/*
 * Declares the settings screen's contracts as nested types. A Presenter gets a Renderer through
 * attachRenderer, reads state from a Repository and pushes it to the Renderer in domain terms
 * (UnitSystem, App). View is a separate, display-ready contract: it takes strings, drawable icons
 * and one openAppOrStore call where Renderer has openApp and openAppStore. App pairs a package
 * name with an installed flag, and its Type builds package names that depend on the build flavour.
 */
package com.beltavio.android.gps.features.settings

import androidx.annotation.DrawableRes
import com.beltavio.android.commons.data.common.UnitSystem
import io.reactivex.Observable

interface Settings {

    interface View {
        /**
         * Display form of an App, with text and icon resolved; type ties a row back to
         * Presenter.onAppClicked.
         */
        class AppView(val text: String, @DrawableRes val icon: Int, val type: App.Type)

        fun showApps(appList: List<AppView>)

        fun showDemoGuestHeader(text: String, actionText: String)

        fun setEnhanceAccuracy(isEnabled: Boolean)

        fun showEnhanceAccuracyOption()

        fun hideEnhanceAccuracyOption()

        fun setDistanceUnit(unitType: String)

        fun showDistanceUnitSelectionDialog(title: String, isMetric: Boolean)

        fun setWeightUnit(unitType: String)

        fun showWeightUnitSelectionDialog(title: String, isMetric: Boolean)

        /**
         * One call here, where Renderer splits the same action into openApp and openAppStore.
         */
        fun openAppOrStore(packageName: String)

        fun closeView()
        fun openEnhanceAccuracyScreen()
        fun showSignUpScreen()
        fun openPushTestScreen()
    }

    interface Presenter {

        fun attachRenderer(renderer: Renderer)

        fun attemptToCloseView()

        fun detachRenderer()

        fun resume()

        fun pause()

        fun onDistanceUnitSettingClicked()

        fun onDistanceUnitSelected(unitSystem: UnitSystem)

        fun onWeightUnitSettingClicked()

        fun onWeightUnitSelected(unitSystem: UnitSystem)

        fun onAppClicked(type: App.Type)
        fun onEnhanceAccuracyDisabledClicked()
        fun onSignUpClicked()
        fun onPushTestClicked()
    }

    /**
     * The presenter reads isInstalled to choose between Renderer.openApp and
     * Renderer.openAppStore.
     */
    class App(val packageName: String, val isInstalled: Boolean, val type: Type) {
        enum class Type(private val basePackageName: String) {
            /**
             * The %s placeholder is filled by getPackageName.
             */
            WALK("com.beltavio.android.walk%s");

            /**
             * Staging builds get a ".staging" suffix, others none. WALK gives
             * "com.beltavio.android.walk.staging" or "com.beltavio.android.walk".
             */
            fun getPackageName(isStaging: Boolean) =
                String.format(basePackageName, if (isStaging) ".staging" else "")
        }
    }

    interface Repository {

        val displayedApps: List<App>

        val isDemoGuest: Boolean

        /**
         * The presenter subscribes to this on the io scheduler, in resume only.
         */
        fun observeEnhanceAccuracy(): Observable<Boolean>

        val isEnhanceAccuracyOptionVisible: Boolean

        /**
         * Both units are writable; the presenter writes one and then calls sync.
         */
        var distanceUnitSystem: UnitSystem
        var weightUnitSystem: UnitSystem

        fun sync()
    }

    /**
     * Takes domain values; a presenter holds at most one Renderer at a time.
     */
    interface Renderer {

        fun showDisplayedApps(displayedApps: List<App>)

        fun showDemoGuestHeader()

        fun setEnhanceAccuracy(isEnabled: Boolean)

        fun showEnhanceAccuracyOption()

        fun hideEnhanceAccuracyOption()

        fun setDistanceUnitType(unitSystem: UnitSystem)

        fun showDistanceUnitSelection(unitSystem: UnitSystem)

        fun setWeightUnitType(unitSystem: UnitSystem)

        fun showWeightUnitSelection(unitSystem: UnitSystem)

        fun openApp(packageName: String)

        fun openAppStore(packageName: String)

        fun closeView()
        fun openEnhanceAccuracyScreen()
        fun showSignUpScreen()
        fun openPushTestScreen()
    }
}
