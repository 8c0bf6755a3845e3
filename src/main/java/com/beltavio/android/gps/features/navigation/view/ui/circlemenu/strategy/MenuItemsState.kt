/*
 * Holds the items and current selection that each sub-menu variant shares. Each sealed subtype
 * adds only what its presentation needs. areItemsTheSame lets a strategy decide whether to update
 * the existing state in place or build a new one.
 */
package com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy

import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.data.MenuSelection
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.strategy.dialog.ui.CircleMenuDialog
import com.beltavio.android.gps.features.navigation.view.ui.circlemenu.ui.FloatingCircleMenuIconWithInfos
import com.beltavio.android.gps.utils.extensions.changeSetFrom

/**
 * Defines the data and some operations that are unique to the respective sub-menu types.
 */
internal sealed class MenuItemsState(
    var selection: MenuSelection<*>?,
    var items: List<MenuSelection<*>>
) {
    class NoExpansion(selection: MenuSelection<*>?, items: List<MenuSelection<*>>) : MenuItemsState(
        selection, items
    )

    /**
     * buttons holds the icon views shown for this variant, alongside the items.
     */
    class CircleWithText(
        selection: MenuSelection<*>?,
        items: List<MenuSelection<*>>,
        val buttons: List<FloatingCircleMenuIconWithInfos>
    ) : MenuItemsState(selection, items)

    /**
     * dialog is filled in once the dialog is opened and kept, so later updates can reach its
     * adapter or dismiss it.
     */
    class Dialog(
        selection: MenuSelection<*>?,
        items: List<MenuSelection<*>>,
        val dialogTitle: String,
        var dialog: CircleMenuDialog? = null
    ) : MenuItemsState(selection, items)

    // Same selection and no items added or removed (compared by id)
    fun areItemsTheSame(newSelection: MenuSelection<*>?, newItems: List<MenuSelection<*>>): Boolean {
        /**
         * Only ids are compared, so an item whose image or other fields changed while keeping its
         * id still counts as unchanged.
         */
        val (_, added, removed) = newItems.map { it.id }.changeSetFrom(items.map { it.id })
        /**
         * Two null selections count as the same, since both ids are null.
         */
        return selection?.id == newSelection?.id && added.isEmpty() && removed.isEmpty()
    }

}
