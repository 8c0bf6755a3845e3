/*
 * Keeps the type tables for the merged adapter, and fills them through the reIndex callback
 * whenever they are found empty. reset clears the position list and the merged-to-child map but
 * keeps typeLookup and currentType. Because of this, a (child, type) pair keeps its merged number
 * across rebuilds.
 */
package com.beltavio.android.mirada.ui.util

internal class ViewTypeIndexer(
        private val reIndex: (ViewTypeIndexer) -> Unit,
) {
    private var typeList: MutableMap<Int, Pair<Int, Int>> = mutableMapOf()
    private var typeLookup: MutableMap<Int, MutableMap<Int, Int>> = mutableMapOf() // [childAdapterPosition: [childType: parentType]]
    private var currentType = 0
    private var indexLookup: MutableList<Int> = mutableListOf()

    fun addIndex(adapterIndex: Int, adapterViewType: Int) {
        val mappings = typeLookup.getOrPut(adapterIndex) { mutableMapOf() }
        // A pair gets the next counter value only the first time it is seen. For example, child 0
        // with types 7, 7, 9 and then child 1 with type 7 give 0, 0, 1, 2.
        val mapped = mappings.getOrPut(adapterViewType) { currentType++ }
        indexLookup.add(mapped)
        typeList[mapped] = Pair(adapterIndex, adapterViewType)
    }

    fun getIndex(): List<Int> {
        initIfNeeded()
        return indexLookup
    }

    fun getType(): MutableMap<Int, Pair<Int, Int>> {
        initIfNeeded()
        return typeList
    }

    fun initIfNeeded() {
        // An empty typeList is the only rebuild signal, so if no child has items, reIndex runs on
        // every call.
        if (typeList.isEmpty()) {
            reIndex(this)
        }
    }

    fun reset() {
        typeList.clear()
        indexLookup.clear()
    }
}
