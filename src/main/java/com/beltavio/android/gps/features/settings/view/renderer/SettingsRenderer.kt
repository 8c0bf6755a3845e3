/*
 * Turns presenter requests into view calls and resolves text through the context's string
 * resources. Unit systems become localized labels, unit dialogs get a metric flag, and app types
 * become view items with a name and an icon. The remaining methods forward straight to the view.
 */
package com.beltavio.android.gps.features.settings.view.renderer

import android.content.Context
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.settings.Settings

class SettingsRenderer(val view: Settings.View, val context: Context) :
  Settings.Renderer {

  override fun closeView() = view.closeView()

  override fun hideEnhanceAccuracyOption() = view.hideEnhanceAccuracyOption()

  /**
   * Both this method and openAppStore call the same view method with the package name, so the view
   * decides whether to launch the app or open the store.
   */
  override fun openApp(packageName: String) {
    view.openAppOrStore(packageName)
  }

  override fun openAppStore(packageName: String) {
    view.openAppOrStore(packageName)
  }

  override fun openEnhanceAccuracyScreen() = view.openEnhanceAccuracyScreen()

  override fun openPushTestScreen() = view.openPushTestScreen()

  /**
   * The when is exhaustive over UnitSystem, so adding a unit value stops this and the other
   * mappings from compiling until it is handled.
   */
  override fun setDistanceUnitType(unitSystem: UnitSystem) {
    val unitName = when (unitSystem) {
      UnitSystem.IMPERIAL -> context.getString(R.string.settings_distanceunitimperial)
      UnitSystem.METRIC -> context.getString(R.string.settings_distanceunitmetric)
    }
    view.setDistanceUnit(unitName)
  }

  override fun setEnhanceAccuracy(isEnabled: Boolean) {
    view.setEnhanceAccuracy(isEnabled)
  }

  override fun setWeightUnitType(unitSystem: UnitSystem) {
    val unitName = when (unitSystem) {
      UnitSystem.IMPERIAL -> context.getString(R.string.settings_weightunitimperial)
      UnitSystem.METRIC -> context.getString(R.string.settings_weightunitmetric)
    }
    view.setWeightUnit(unitName)
  }

  /**
   * The warning text and the sign-up link label are passed separately, so the view can style the
   * link on its own.
   */
  override fun showDemoGuestHeader() {
    val demoGuestHeader = context.getString(R.string.demo_guestmodeeditwarning)
    val signUpLinkText = context.getString(R.string.signup_signup)
    view.showDemoGuestHeader(demoGuestHeader, signUpLinkText)
  }

  /**
   * Each app becomes one view item, and the whole list goes to the view in a single showApps call.
   * The WALK label is a literal string, not a resource.
   */
  override fun showDisplayedApps(displayedApps: List<Settings.App>) {
    displayedApps.map {
      when (it.type) {
        Settings.App.Type.WALK ->
          Settings.View.AppView("Dog Walk", R.drawable.ic_dogwalk_24dp, it.type)
      }
    }.let { view.showApps(it) }
  }

  /**
   * The boolean marks the selected option: true for metric, false for imperial.
   */
  override fun showDistanceUnitSelection(unitSystem: UnitSystem) {
    view.showDistanceUnitSelectionDialog(
      context.getString(R.string.settings_distance), when (unitSystem) {
        UnitSystem.IMPERIAL -> false
        UnitSystem.METRIC -> true
      }
    )
  }

  override fun showEnhanceAccuracyOption() = view.showEnhanceAccuracyOption()

  override fun showSignUpScreen() = view.showSignUpScreen()

  override fun showWeightUnitSelection(unitSystem: UnitSystem) {
    view.showWeightUnitSelectionDialog(
      context.getString(R.string.settings_weight), when (unitSystem) {
        UnitSystem.IMPERIAL -> false
        UnitSystem.METRIC -> true
      }
    )
  }
}
