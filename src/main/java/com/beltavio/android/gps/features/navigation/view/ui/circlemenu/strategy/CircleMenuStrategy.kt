/*
 * Holds a nullable state of type T, with the sub-menu items and the current selection, and draws
 * the floating menu button's image and indicator from that selection. Subclasses fill in open and
 * close, and report view changes through switchState. State must be assigned before
 * setCurrentSelection has any effect.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy

import android.content.Context
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIcon

/**
 * Sets every appropriate state and view of the menu button and sub-menu details
 */
internal abstract class CircleMenuStrategy<T : MenuItemsState>(
    val context: Context,
    val switchState: (CircleMenuView.State) -> Unit,
    val onMenuSelection: ((MenuSelection<*>) -> Unit)?,
    val menuButton: FloatingCircleMenuIcon
) {

    /**
     * Stays null until a subclass assigns it.
     */
    var state: T? = null
    private val menuIcon = R.drawable.ic_menu_white_24dp

    abstract fun close()

    abstract fun open()

    fun setCurrentSelection(menuId: Any) {
        // The id is matched by equality against Any; if no item matches, the selection and icon
        // stay unchanged.
        state?.items?.firstOrNull { menuId == it.id }?.run {
            state?.selection = this
            setMenuIcon()
        }
    }

    fun setMenuIcon() {
        // When the state, the selection or its image is null, the fallback branch shows the
        // default vector icon instead.
        state?.selection?.image?.run {
            menuButton.setImage(this)
        } ?: kotlin.run {
            menuButton.setImage(
                MenuSelection.Image.Vector(
                    vectorResource = R.drawable.ic_petname_other_white_24dp,
                    colorRes = R.color.BeltavioDefault,
                    backgroundColor = R.color.SystemExtraLightGray,
                    borderColor = R.color.BeltavioDefault
                )
            )
        }

        // With no selection the indicator is left as it was, neither shown nor hidden.
        state?.selection?.run {
            if (indicator == null) {
                menuButton.hideIndicator()
            } else {
                menuButton.showIndicator(indicator)
            }
        }
    }
}
