/*
 * Drives a bottom navigation bar built from an inflated layout holding four icon views and a
 * circular menu. Each NavigationType is looked up in one map, so label, icon, badge and
 * active-state changes all go through that lookup. Each icon click runs an optional caller
 * callback and, unless it returns false, makes that icon the only active one. Circle menu
 * selections are passed on as MenuId values, and snackbars are shown anchored to this view.
 */
package com.beltavio.android.gps.features.navigation.view.ui.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.FLEX
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.MAP
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.PROFILE
import com.beltavio.android.gps.features.navigation.view.ui.bottombar.BottomBarView.NavigationType.TRACKER
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView

class BottomBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

  private val mapView: BottomBarIconView
  private val flexView: BottomBarIconView
  private val petView: BottomBarIconView
  private val profileView: BottomBarIconView
  private val menuView: CircleMenuView
  private val typeMap: Map<NavigationType, BottomBarIconView>

  init {
    val view = LayoutInflater.from(context).inflate(R.layout.view_bottombar, this)

    mapView = view.findViewById(R.id.view_bottombar_map)
    flexView = view.findViewById(R.id.view_bottombar_activity)
    petView = view.findViewById(R.id.view_bottombar_pet)
    profileView = view.findViewById(R.id.view_bottombar_profile)
    menuView = view.findViewById(R.id.view_bottombar_menu)

    // bringToFront moves the menu to the end of the child order, so it draws over the neighbouring
    // icons when it opens.
    menuView.onMenuClickSelection = {
      menuView.bringToFront()
    }

    // TRACKER is served by the pet icon; every enum value has an entry, so lookups by
    // NavigationType always find a view.
    typeMap = mapOf(
        MAP to mapView,
        FLEX to flexView,
        TRACKER to petView,
        PROFILE to profileView
    )

    // Called with all nulls so icons already switch to active on click before any caller registers
    // listeners.
    setOnNavigationListener()
  }

  /**
   * This allows you to configure and override the text and icon (drawable)
   * of any navigation icon.
   */
  fun changeNavigation(type: NavigationType, label: String, imageRes: Int) {
    typeMap[type]?.apply {
      text = label
      icon = imageRes
    }
  }

  /**
   * This allows you to configure and override the icon (drawable) of any navigation icon.
   */
  fun changeNavigationImage(type: NavigationType, @DrawableRes icon: Int) {
    typeMap[type]?.apply {
      this.icon = icon
    }
  }

  /**
   * Returns null when no icon is active; mapOf keeps insertion order, so ties would resolve in
   * MAP, FLEX, TRACKER, PROFILE order.
   */
  fun getActiveNavigationType(): NavigationType? {
    return typeMap
        .filter { it.value.isActive }
        .keys
        .firstOrNull()
  }

  fun getCurrentSelection(): MenuId? {
    // The safe cast gives null both when nothing is selected and when the selected id is not a
    // MenuId.
    return menuView.currentSelection?.id as? MenuId
  }

  fun hideBadge(bottomIconType: NavigationType) {
    typeMap[bottomIconType]?.apply {
      hideBadge()
    }
  }

  fun hidePetSelection() {
    menuView.close()
    menuView.visibility = View.GONE
  }

  /**
   * Each call replaces all four click actions, and an omitted callback falls back to plain
   * activation; for example, if onMap returns false, the previous icon stays active.
   */
  fun setOnNavigationListener(
    onMap: (() -> Boolean)? = null,
    onFlex: (() -> Boolean)? = null,
    onTracker: (() -> Boolean)? = null,
    onProfile: (() -> Boolean)? = null
  ) {
    listOf(
        MAP to onMap,
        TRACKER to onTracker,
        FLEX to onFlex,
        PROFILE to onProfile
    )
        .forEach { (type: NavigationType, onClicked: (() -> Boolean)?) ->
          typeMap[type]?.apply {
            clickAction = {
              if (onClicked == null || onClicked()) {
                // The label is needed because inside apply a plain this refers to the icon view.
                this@BottomBarView.setActive(type)
              }
            }
          }
        }
  }

  fun setSelection(id: MenuId) {
    menuView.setCurrentSelection(id)
  }

  fun setOnSelectionClickedListener(onSelection: (MenuId) -> Unit) {
    menuView.onMenuSelection = {
      onSelection(it.id as MenuId)
    }
  }

  fun setActive(activeType: NavigationType) {
    // Since every type is in the map, exactly one icon ends up active after each call.
    typeMap.forEach {
      if (activeType == it.key) {
        it.value.isActive = true
      } else {
        it.value.isActive = false
      }
    }
  }

  fun setBadgeText(bottomIconType: NavigationType, text: String) {
    typeMap[bottomIconType]?.apply {
      badgeText = text
    }
  }

  fun setMenuItems(
    items: List<MenuSelection<MenuId>>,
    selection: MenuSelection<MenuId>?
  ) {
    // Passes the fixed MENU_CUTOFF value and the localized title along with the items.
    menuView.setMenuItems(items, selection, MENU_CUTOFF, context.getString(R.string.menu_petswitcher))
  }

  fun showPetSelection() {
    menuView.visibility = View.VISIBLE
  }

  fun showSnackbar(text: String, length: Int = Snackbar.LENGTH_SHORT) {
    Snackbar
        .make(this, text, length)
        .show()
  }

  fun showSnackbarWithAction(
      text: String,
      length: Int,
      actionText: String,
      action: () -> Unit
  ) {
    val snackbar = Snackbar.make(this, text, length)
    snackbar.setAction(actionText) {
      action.invoke()
    }
    snackbar.show()
  }

  enum class NavigationType {
    MAP,
    FLEX,
    TRACKER,
    PROFILE
  }

  /**
   * Sealed so callers can match exhaustively; Tracker is currently its only case.
   */
  sealed class MenuId {
    abstract val id: Long

    data class Tracker(override val id: Long): MenuId()
  }

  private companion object {
    const val MENU_CUTOFF = 7
  }
}
