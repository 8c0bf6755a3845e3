/*
 * Shows the sub-menu items in a dialog. open builds a CircleMenuDialog from the current state,
 * shows it and stores it in that state. Picking an item updates the selection, calls
 * onMenuSelection and redraws the button. setup either updates the existing state and the open
 * dialog's list in place, or closes and replaces the state when the selection or item ids differ.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog

import android.content.Context
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.CircleMenuStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.MenuItemsState
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.ui.CircleMenuDialog
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIcon

internal class CircleMenuDialogStrategy(
    context: Context,
    switchState: (CircleMenuView.State) -> Unit,
    onMenuSelection: ((MenuSelection<*>) -> Unit)?,
    menuButton: FloatingCircleMenuIcon
) : CircleMenuStrategy<MenuItemsState.Dialog>(context, switchState, onMenuSelection, menuButton) {

    override fun close() {
        // The dialog reference is not cleared here, so a later setup can still write to its
        // adapter.
        this.state?.dialog?.dismiss()
        switchState(CircleMenuView.State.CLOSED)
    }

    override fun open() {
        // OPEN is reported even when state is null and no dialog is shown.
        switchState(CircleMenuView.State.OPEN)
        this.state?.let { state ->
            val dialog = CircleMenuDialog(context, state.items, state.dialogTitle) { menuSelection ->
                this.state?.selection = menuSelection
                onMenuSelection?.invoke(menuSelection)
                setMenuIcon()
            }
            // Any dismissal, including the one in close, returns the view to CLOSED.
            dialog.setOnDismissListener { switchState(CircleMenuView.State.CLOSED) }
            dialog.show()
            state.dialog = dialog
        }
    }

    fun setup(
        selection: MenuSelection<*>?,
        items: List<MenuSelection<*>>,
        dialogTitle: String
    ) {
        // A null state gives null rather than true, so the first call always builds a new state.
        if (state?.areItemsTheSame(selection, items) == true) {
            this.state?.selection = selection
            this.state?.items = items
            // Keeps an already shown dialog's list in step with the new items.
            this.state?.dialog?.adapter?.menuItems = items
        } else {
            // Closing first dismisses any dialog tied to the old state before it is replaced.
            close()
            state = MenuItemsState.Dialog(selection, items, dialogTitle)
        }

        // Runs on both branches so the button matches the new selection.
        setMenuIcon()
    }

}
