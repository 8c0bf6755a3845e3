/*
 * Hosts the round menu button and picks one of three strategies to present the items, based on how
 * many there are. Every open and close goes through the button's click listener. That listener
 * reads currentState and hands off to the active strategy, and each strategy reports state changes
 * back through a callback that writes currentState. The dimmed background is shown on opening and
 * cleared when a strategy closes or delivers a selection. While it is shown, the view is
 * clickable, so a tap outside the items closes the menu.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.CircleMenuStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.CircleMenuDialogStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.noexpand.NoExpansionStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.verticalexpand.CircleMenuVerticalExpandStrategy
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView.State.CLOSED
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.CircleMenuView.State.OPEN

internal class CircleMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class State {
        OPEN, CLOSED, ANIMATING
    }

    /**
     * Stays null until setMenuItems runs. Before that, a click in CLOSED shows the background, but
     * no strategy reports back, so the state stays CLOSED.
     */
    private var currentStrategy: CircleMenuStrategy<*>? = null

    private val menuButton: FloatingCircleMenuIcon
    private val dialogStrategy: CircleMenuDialogStrategy
    private val verticalExpandStrategy: CircleMenuVerticalExpandStrategy
    private val noExpandStrategy: NoExpansionStrategy

    /**
     * Converted from dp to pixels. At density 2.0 this is 56 * 1.2 * 2 = 134.4 px, and it is
     * passed to the vertical strategy.
     */
    private val distance = DEFAULT_DISTANCE * context.resources.displayMetrics.density

    var onMenuSelection: ((MenuSelection<*>) -> Unit)? = null
    var onMenuClickSelection: (() -> Unit)? = null

    private var currentState = State.CLOSED

    val currentSelection: MenuSelection<*>?
        get() = currentStrategy?.state?.selection

    init {
        LayoutInflater.from(context).inflate(R.layout.circle_menu, this, true)

        setWillNotDraw(true)
        clipChildren = false
        clipToPadding = false

        menuButton = findViewById(R.id.circle_menu_main_button) as FloatingCircleMenuIcon

        // The dialog strategy clears the background only when it reports CLOSED. The other two
        // clear it when they deliver a selection.
        dialogStrategy = CircleMenuDialogStrategy(context, { currentState = it; if (currentState == CLOSED) hideBackgroundView() }, { onMenuSelection?.invoke(it) }, menuButton)
        verticalExpandStrategy = CircleMenuVerticalExpandStrategy(context, { currentState = it }, { hideBackgroundView(); onMenuSelection?.invoke(it) }, this, menuButton, distance)
        noExpandStrategy = NoExpansionStrategy(context, { hideBackgroundView(); onMenuSelection?.invoke(it) }, menuButton, { currentState = it })

        menuButton.setOnClickListener {
            onMenuClickSelection?.invoke()

            // ANIMATING falls into the empty branch, so clicks during an animation are ignored.
            when (currentState) {
                OPEN -> {
                    hideBackgroundView()
                    currentStrategy?.close()
                }
                CLOSED -> {
                    showBackgroundView()
                    currentStrategy?.open()
                }
                else -> {}
            }
        }

        setOnClickListener { if (currentState == OPEN) close() }

        // This runs after setOnClickListener, which makes the view clickable. Calling it here
        // leaves the overlay transparent and not consuming taps until the menu opens.
        hideBackgroundView()
    }

    private fun hideBackgroundView() = setBackground(false, R.color.SystemClear)
    private fun showBackgroundView() = setBackground(true, R.color.BeltavioBlackOpaque87)
    private fun setBackground(isClickable: Boolean, @ColorRes color: Int) {
        setBackgroundColor(ContextCompat.getColor(context, color))
        this.isClickable = isClickable
        this.isFocusable = isClickable
    }

    /**
     * Both close and open go through performClick, so the listener's callbacks and strategy calls
     * always run. The guard stops a click from toggling the menu the wrong way.
     */
    fun close() {
        if (currentState == CLOSED) return
        menuButton.performClick()
    }

    fun open() {
        if (currentState == OPEN) return
        menuButton.performClick()
    }

    /**
     * Nothing happens when the ids already match. Otherwise the menu is closed first and the
     * background is cleared afterwards, even if close returned early.
     */
    fun setCurrentSelection(menuId: Any) {
        if (currentStrategy?.state?.selection?.id != menuId) {
            close()
            currentStrategy?.setCurrentSelection(menuId)
            hideBackgroundView()
        }
    }

    // A single item needs no expansion, many items go into a dialog, the rest expand vertically
    fun setMenuItems(items: List<MenuSelection<*>>, selection: MenuSelection<*>?, cutOffCount: Int, dialogTitle: String) {
        // For example, with cutOffCount 5: 1 item goes to no expansion, 5 or more go to the
        // dialog, and 2 to 4 expand vertically. The single-item check comes first, so it wins even
        // when cutOffCount is 1 or less. An empty list goes to the vertical strategy unless
        // cutOffCount is 0 or less.
        currentStrategy = when {
            items.size  == 1 -> { noExpandStrategy.setup(items.first()); noExpandStrategy }
            items.size  >= cutOffCount -> { dialogStrategy.setup(selection, items, dialogTitle); dialogStrategy }
            else -> { verticalExpandStrategy.setup(selection, items); verticalExpandStrategy }
        }
    }

    fun toggle() {
        menuButton.performClick()
    }

    companion object {
        const val DEFAULT_BUTTON_SIZE = 56
        /**
         * The button size is in dp, so the distance is 1.2 times it, 67.2 dp, before density
         * scaling.
         */
        const val DEFAULT_DISTANCE = DEFAULT_BUTTON_SIZE * 1.2F
    }
}
