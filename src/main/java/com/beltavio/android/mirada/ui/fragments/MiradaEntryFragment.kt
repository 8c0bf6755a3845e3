/*
 * Shows one database row in detail: the table name and row id come from the fragment arguments,
 * and the row is loaded through the table object. `onCreateView` resolves the activity, database,
 * table and id first, because `prepareData` reads those late-initialized fields. `prepareData`
 * then builds the toolbar, the breadcrumbs from the row's relation graph, and a merged list. In
 * that list each field becomes a typed property row, followed by the child relations. Property
 * edits and deletion go straight back to the table, and deletion then pops back through the
 * activity.
 */
package com.beltavio.android.mirada.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.mirada.R
import com.beltavio.android.mirada.data.DatabaseGraph
import com.beltavio.android.mirada.data.MiradaDatabase
import com.beltavio.android.mirada.data.id
import com.beltavio.android.mirada.ui.activity.MiradaActivity
import com.beltavio.android.mirada.ui.adapter.EntryPropertyViewAdapter
import com.beltavio.android.mirada.ui.adapter.EntryPropertyViewAdapter.PropertyInfo
import com.beltavio.android.mirada.ui.adapter.TableEntryChildRelationsAdapter
import com.beltavio.android.mirada.ui.dialog.AlertDialogs
import com.beltavio.android.mirada.ui.util.RecyclingMergeAdapter
import com.beltavio.android.mirada.ui.view.BreadcrumbsView
import com.beltavio.android.mirada.utils.FieldTypeConversion
import java.io.File
import java.io.FileFilter
import org.json.JSONArray
import org.json.JSONObject

class MiradaEntryFragment : Fragment() {
    companion object {
        var TABLE_KEY = "table_key"
        var ID_KEY = "id_key"

        /**
         * Packs the table name as a String and the id as a Long under the companion keys, which
         * `onCreateView` reads back with matching casts.
         */
        fun newInstance(table: String, entryId: Long): MiradaEntryFragment {
            val bundle = Bundle()
            bundle.putString(TABLE_KEY, table)
            bundle.putLong(ID_KEY, entryId)
            return MiradaEntryFragment().apply { arguments = bundle }
        }
    }

    /**
     * Row id of the shown entry, assigned from the arguments in `onCreateView`.
     */
    private var id = 0L
    private lateinit var table: DatabaseGraph.Table
    private lateinit var database: MiradaDatabase
    /**
     * Field-to-value map of the shown row, empty until `prepareData` queries it.
     */
    private var entryData = emptyMap<DatabaseGraph.Field, Any?>()
    private lateinit var miradaActivity: MiradaActivity

    private lateinit var breadcrumbsView: BreadcrumbsView
    private lateinit var toolbar: Toolbar
    private lateinit var propertyRecyclerView: RecyclerView

    /**
     * Returns true at once so the menu click counts as handled whether or not the user confirms;
     * deletion and back navigation run only inside the dialog's confirm callback.
     */
    private fun deleteEntry(): Boolean {
        AlertDialogs.showDeleteDialog(miradaActivity) {
            table.delete(id)
            activity?.onBackPressed()
        }
        return true
    }

    /**
     * Accepts text that parses as a JSON object or, failing that, as a JSON array; "{}" and "[1]"
     * pass, while "abc" fails both parses and returns false.
     */
    private fun isJson(text: String): Boolean {
        try {
            JSONObject(text)
        } catch (ex: Exception) {
            try {
                JSONArray(text)
            } catch (ex1: Exception) {
                return false
            }
        }
        return true
    }

    // The value is read as seconds since the epoch and converted to milliseconds.
    private fun isTimestamp(text: String): Boolean {
        return try {
            val timestamp = text.toDouble().toLong() * 1000
            // The millisecond value must lie strictly between 1349049600000 and the current time. For
            // example, "1700000000" becomes 1700000000000 and passes, while "1.9" truncates to 1,
            // becomes 1000 and fails. Non-numeric text throws and yields false.
            timestamp < System.currentTimeMillis() && timestamp > 1349049600 * 1000L
        } catch (ex: Exception) {
            false
        }
    }

    /**
     * Classifies a file by its name suffix alone, compared in lowercase, so "PHOTO.JPG" passes and
     * a null pathname yields false.
     */
    class ImageFilter : FileFilter {
        override fun accept(pathname: File?): Boolean {
            // The filter keeps the matching suffixes and each is mapped to true, so the first
            // element exists only if at least one suffix matched.
            return listOf("jpg", "png", "jpeg").filter { pathname?.name?.lowercase()?.endsWith(it) ?: false }.map { true }.firstOrNull() ?: false
        }
    }

    /**
     * Converts the value to a string with `FieldTypeConversion`, then picks the view kind from the
     * declared field type, refined by the string's content. For example, a TEXT value naming an
     * existing "a.png" becomes IMAGE, "[1,2]" becomes JSON, and a REAL "1700000000.5" becomes
     * TIME. BLOB fields always stay BLOB.
     */
    private fun mapFieldsToView(fieldEntry: Map.Entry<DatabaseGraph.Field, Any?>): PropertyInfo {
        val value = FieldTypeConversion.toString(fieldEntry.key.fieldType, fieldEntry.value)
        return when (fieldEntry.key.fieldType) {
            DatabaseGraph.Field.Type.TEXT -> {
                // The file check runs before the JSON check, so a path that exists on disk is
                // shown as an image or file even if its text would also parse as JSON.
                if (File(value).exists()) {
                    if (ImageFilter().accept(File(value))) {
                        PropertyInfo(EntryPropertyViewAdapter.View.IMAGE, fieldEntry.key.name, value)
                    } else {
                        PropertyInfo(EntryPropertyViewAdapter.View.FILE, fieldEntry.key.name, value)
                    }
                } else {
                    if (isJson(value)) {
                        PropertyInfo(EntryPropertyViewAdapter.View.JSON, fieldEntry.key.name, value)
                    } else {
                        PropertyInfo(EntryPropertyViewAdapter.View.TEXT, fieldEntry.key.name, value)
                    }
                }
            }
            DatabaseGraph.Field.Type.REAL -> {
                when {
                    isTimestamp(value) -> {
                        PropertyInfo(EntryPropertyViewAdapter.View.TIME, fieldEntry.key.name, value)
                    }
                    else -> {
                        PropertyInfo(EntryPropertyViewAdapter.View.REAL, fieldEntry.key.name, value)
                    }
                }
            }
            DatabaseGraph.Field.Type.INTEGER -> {
                when {
                    isTimestamp(value) -> {
                        PropertyInfo(EntryPropertyViewAdapter.View.TIME, fieldEntry.key.name, value)
                    }
                    else -> {
                        PropertyInfo(EntryPropertyViewAdapter.View.INTEGER, fieldEntry.key.name, value)
                    }
                }
            }
            DatabaseGraph.Field.Type.BLOB -> {
                PropertyInfo(EntryPropertyViewAdapter.View.BLOB, fieldEntry.key.name, value)
            }
        }
    }

    /**
     * Does nothing if the fragment is no longer attached; inside `apply` the receiver is the
     * activity, so fragment members are reached by name or through `this@MiradaEntryFragment`.
     */
    private fun prepareData(view: View) {
        (activity ?: return).apply {
            entryData = table.query(id)

            breadcrumbsView = view.findViewById(R.id.view_entryview_breadcrumbs)
            toolbar = view.findViewById(R.id.tb_entry)
            toolbar.apply {
                inflateMenu(R.menu.menu_entry)
                setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
                // Up navigation passes the table name so the navigation can return to that table.
                setNavigationOnClickListener { miradaActivity.navigation.onUpEntryClicked(table.name) }

                // Only the delete item is consumed; any other item returns false and is left to
                // other handlers.
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.mi_entry_delete -> {
                            deleteEntry()
                        }
                        else -> false
                    }
                }

                // The title puts the row's id, read from the queried data, in parentheses before
                // the table name.
                title = "(${entryData.id}) ${table.name}"
            }

            // Each relation becomes a breadcrumb. Its entry action skips navigation when it points
            // at this same table and row, so tapping the current crumb does nothing.
            val relationGraph = table.getRelationGraph(id)
            val breadcrumbList = relationGraph.map {
                BreadcrumbsView.BreadCrumb(
                        name = it.name,
                        id = it.id,
                        entryAction = { tableName, entryId ->
                            if (table.name != tableName || entryId != this@MiradaEntryFragment.id) {
                                this@MiradaEntryFragment.miradaActivity.navigation.onEntryClicked(tableName, entryId)
                            }
                        },
                        tableAction = miradaActivity.navigation::onTableClicked)
            }
            breadcrumbsView.addBreadCrumbs(breadcrumbList)

            propertyRecyclerView = view.findViewById(R.id.rv_entryview_properties)
            // Property rows are added first and child relations second, which sets their order in
            // the list.
            val mergeAdapter = RecyclingMergeAdapter()
            val resultList = entryData.mapTo(ArrayList()) { mapFieldsToView(it) }
            // Every edit from the property list is written to this row immediately through
            // `table.edit`.
            mergeAdapter.addAdapter(EntryPropertyViewAdapter(this, resultList) { key, value ->
                table.edit(id, key, value)
            })
            mergeAdapter
                    .addAdapter(TableEntryChildRelationsAdapter(table.getChildren(id).filterTo(ArrayList()) {
                        it.second.isNotEmpty()
                    }, miradaActivity.navigation::onEntryClicked, miradaActivity.navigation::onTableClicked))

            propertyRecyclerView.adapter = mergeAdapter
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val result = inflater.inflate(R.layout.fragment_entry, container, false)

        // The cast throws if the host is not a `MiradaActivity`, and the argument casts below
        // throw if a key is missing; all of these must run before `prepareData`.
        miradaActivity = activity as MiradaActivity
        database = miradaActivity.miradaDbData.miradaDatabase
        table = database.graph.getTableByName(arguments?.get(TABLE_KEY) as String)
        id = arguments?.get(ID_KEY) as Long

        prepareData(result)

        return result
    }
}
