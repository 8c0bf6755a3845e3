/*
 * A menu strategy that adds one round button per menu item to the parent layout, stacked at the
 * menu button's position and shown by sliding them upward. setup has to run before open or close
 * can animate anything; until then both only switch the state. open and close report ANIMATING at
 * the start and the final state only when the last button's animation ends, so the menu view
 * learns when the motion is over. Button taps look up the current state when they happen, so a
 * rebind by setup does not leave handlers holding old items.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.verticalexpand

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.CircleMenuStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.MenuItemsState
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIcon
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIconWithInfos

/**
 * Opens the menu as a column of round buttons with name, battery and error icon, rising above the
 * menu button [distance] px apart. Tapping one selects it and closes the column.
 */
internal class CircleMenuVerticalExpandStrategy(
    context: Context,
    switchState: (CircleMenuView.State) -> Unit,
    onMenuSelection: ((MenuSelection<*>) -> Unit)?,
    private val parent: RelativeLayout,
    menuButton: FloatingCircleMenuIcon,
    private val distance: Float
) : CircleMenuStrategy<MenuItemsState.CircleWithText>(context, switchState, onMenuSelection, menuButton) {

    override fun open() {
        // With no state there is nothing to animate, so the menu is marked open at once.
        val buttons = state?.buttons ?: return switchState(CircleMenuView.State.OPEN)
        switchState(CircleMenuView.State.ANIMATING)
        buttons.forEachIndexed { index, button ->
            button.visibility = View.VISIBLE
            // Button i (counting from 0) rises to -(i + 1) * distance, e.g. with a distance of 150
            // the third button ends at -450 px; only the last button gets the listener that
            // reports OPEN.
            button.animate()
                .translationY(-(index + 1) * distance)
                .alpha(1f)
                .setDuration(ANIMATION_DURATION_MS)
                .setListener(if (index == buttons.lastIndex) onEnd(CircleMenuView.State.OPEN) else null)
                .start()
        }
        // With no items, no listener was set, so OPEN is sent here instead of waiting for an
        // animation to end.
        if (buttons.isEmpty()) switchState(CircleMenuView.State.OPEN)
    }

    override fun close() {
        val buttons = state?.buttons ?: return switchState(CircleMenuView.State.CLOSED)
        switchState(CircleMenuView.State.ANIMATING)
        buttons.forEachIndexed { index, button ->
            button.animate()
                .translationY(0f)
                .alpha(0f)
                .setDuration(ANIMATION_DURATION_MS)
                .setListener(object : AnimatorListenerAdapter() {
                    // Buttons are hidden only after sliding back, so they stay visible during the
                    // closing motion; CLOSED follows the last button's end.
                    override fun onAnimationEnd(animation: Animator) {
                        button.visibility = View.GONE
                        if (index == buttons.lastIndex) switchState(CircleMenuView.State.CLOSED)
                    }
                })
                .start()
        }
        if (buttons.isEmpty()) switchState(CircleMenuView.State.CLOSED)
    }

    /**
     * If areItemsTheSame says the items match the existing state, the existing buttons are rebound
     * in place, paired with items by position; otherwise the old buttons are removed from the
     * parent and a new button is built for each item.
     */
    fun setup(selection: MenuSelection<*>?, items: List<MenuSelection<*>>) {
        val current = state
        if (current != null && current.areItemsTheSame(selection, items)) {
            current.selection = selection
            current.items = items
            current.buttons.zip(items).forEach { (button, item) -> bind(button, item) }
        } else {
            current?.buttons?.forEach { parent.removeView(it) }
            state = MenuItemsState.CircleWithText(selection, items, items.map { createButton(it) })
        }
        setMenuIcon()
    }

    private fun createButton(item: MenuSelection<*>): FloatingCircleMenuIconWithInfos {
        val button = FloatingCircleMenuIconWithInfos(context)
        bind(button, item)
        // New buttons start hidden and transparent, which is the closed position that open
        // animates from.
        button.visibility = View.GONE
        button.alpha = 0f
        val buttonParams = menuButton.layoutParams as? RelativeLayout.LayoutParams
        // Inserting at the menu button's index draws the new button beneath the menu button, and
        // copying its layout params places it on the same spot.
        parent.addView(button, parent.indexOfChild(menuButton),
            if (buttonParams != null) RelativeLayout.LayoutParams(buttonParams)
            else RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        return button
    }

    private fun bind(button: FloatingCircleMenuIconWithInfos, item: MenuSelection<*>) {
        button.menuItemId = item.id
        button.setName(item.name)
        button.setImage(item.image)
        button.setErrorIconType(item.errorIcon)
        button.setBatteryLevel(item.batteryLevel)
        val indicator = item.indicator
        if (indicator == null) button.hideIndicator() else button.showIndicator(indicator)
        button.setOnClickListener {
            // Finds the item by id in the current state instead of using the bound item, so a tap
            // after an in-place rebind uses the newest data; an id no longer in the list ignores
            // the tap.
            val selected = state?.items?.firstOrNull { it.id == button.menuItemId } ?: return@setOnClickListener
            state?.selection = selected
            setMenuIcon()
            // The selection and menu icon are updated before the column closes and before the
            // callback hears of the choice.
            close()
            onMenuSelection?.invoke(selected)
        }
    }

    private fun onEnd(state: CircleMenuView.State) = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            switchState(state)
        }
    }

    private companion object {
        const val ANIMATION_DURATION_MS = 200L
    }
}
