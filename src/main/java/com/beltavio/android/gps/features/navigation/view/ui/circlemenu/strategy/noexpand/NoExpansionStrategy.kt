/*
 * Handles a menu with exactly one item. Opening it reports that item as the selection and sets the
 * owner's state to CLOSED right away, so the menu never stays open and closing has nothing to
 * undo.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.noexpand

import android.content.Context
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.CircleMenuStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.MenuItemsState
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIcon

internal class NoExpansionStrategy(
    context: Context,
    onMenuSelection: ((MenuSelection<*>) -> Unit)?,
    menuButton: FloatingCircleMenuIcon,
    switchState: (CircleMenuView.State) -> Unit
) : CircleMenuStrategy<MenuItemsState.NoExpansion>(context, switchState, onMenuSelection, menuButton) {

    /**
     * The state switch runs after the selection callback, so the owner is back in CLOSED and the
     * next click fires the same item again. If no state was set up, only the switch to CLOSED
     * happens.
     */
    override fun open() {
        state?.selection?.let {
            onMenuSelection?.invoke(it)
        }
        switchState(CircleMenuView.State.CLOSED)
    }

    override fun close() {}

    /**
     * The selection and the one-element item list hold the same item. The state is assigned before
     * setMenuIcon runs.
     */
    fun setup(item: MenuSelection<*>) {
        state = MenuItemsState.NoExpansion(item, listOf(item))
        setMenuIcon()
    }
}
