/*
 * Turns sync results into RecyclerView rows, mixing date-group headers with one row per result.
 * The constructor wraps each result in an Item and hands the list to DateCategorizer, mapping its
 * category keys to header strings. RowType ordinals link getItemViewType to onCreateViewHolder,
 * and onBindViewHolder fills each holder with status colour, time, user id and a tap that shows
 * the result as JSON.
 */
package com.beltavio.android.ui.feature.synclog.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.network.graph.data.SyncResult
import com.beltavio.android.mirada.ui.dialog.JsonViewDialog
import com.beltavio.android.ui.R
import com.beltavio.android.utils.context.BeltavioUtils
import com.beltavio.android.utils.time.DateCategorizer
import java.text.DateFormat

class SyncLogAdapter(val activity: AppCompatActivity, logList: List<SyncResult>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Ordinals double as view types: HEADER is 0 and ITEM is 1.
     */
    enum class RowType { HEADER, ITEM }

    sealed class SyncLogRow(val type: RowType) {
        class Header(@StringRes val text: Int) : SyncLogRow(RowType.HEADER)
        class Item(val result: SyncResult) : SyncLogRow(RowType.ITEM)
    }

    /**
     * Presized for the Item rows only.
     */
    private val syncRows: List<SyncLogRow> = ArrayList<SyncLogRow>(logList.size).apply {
        logList.forEach { result -> this.add(SyncLogRow.Item(result)) }
    }.also {
        // also returns the list itself, so the return value of insertDates is discarded; getDate
        // casts every row to Item, so a Header passed to it throws ClassCastException.
        DateCategorizer.create(it, object : DateCategorizer.GetDate<SyncLogRow> {
            override fun getDate(item: SyncLogRow): Long = (item as SyncLogRow.Item).result.time
        })
            .insertDates(object : DateCategorizer.Insert<SyncLogAdapter.SyncLogRow> {
                // Any key other than these five, null included, throws IllegalStateException.
                override fun insert(err: String?): SyncLogAdapter.SyncLogRow? {
                    return when (err) {
                        "this_week" -> SyncLogRow.Header(R.string.all_thisweek)
                        "this_year" -> SyncLogRow.Header(R.string.all_thisyear)
                        "this_month" -> SyncLogRow.Header(R.string.all_thismonth)
                        "older" -> SyncLogRow.Header(R.string.all_older)
                        "today" -> SyncLogRow.Header(R.string.all_today)
                        else -> throw IllegalStateException("invalid date categorizer format")
                    }
                }
            })
    }

    /**
     * Read on first bind, then cached for the adapter's lifetime.
     */
    private val userId by lazy { DatabaseService.getInstance().user.getUserRemoteId() }

    override fun getItemCount(): Int = syncRows.size

    override fun getItemViewType(position: Int): Int {
        return syncRows[position].type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = syncRows[position]

        // The holder casts hold because onCreateViewHolder picks the holder class from this row's
        // RowType ordinal.
        if (row is SyncLogRow.Item) {
            (holder as ItemViewHolder).apply {

                success.setBackgroundColor(if (row.result.isSuccessful) successColor else failureColor)

                // dateForm gives a short date and time in the default locale; format accepts the
                // Long millis as a Number.
                title.text = dateForm.format(row.result.time)

                info.setOnClickListener {
                    // A new Gson serialises the whole SyncResult on each tap, and the dialog is
                    // shown under the tag view_json.
                    JsonViewDialog.newInstance(Gson().toJson(row.result)).show(activity.supportFragmentManager, "view_json")
                }

                user.text = row.result.userId

                // Rows with the current user's id get defaultColor and others get ownColor; both
                // branches set a colour so a recycled view never keeps the previous row's colour.
                if (row.result.userId == userId)
                    user.setTextColor(defaultColor)
                else
                    user.setTextColor(ownColor)
            }
        }
        else if (row is SyncLogRow.Header){
            (holder as HeaderViewHolder).apply {
                title.setText(row.text)
            }
        }
    }

    /**
     * Any view type besides the two RowType ordinals throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            RowType.ITEM.ordinal -> {
                ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_synclog, parent, false))
            }
            RowType.HEADER.ordinal -> {
                HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_date_header, parent, false))
            }
            else -> throw IllegalStateException("invalid row type")
        }

    }

    class ItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_synclog_logtitle)
        val info: ImageView = view.findViewById(R.id.tv_synclog_info)
        val success: View = view.findViewById(R.id.v_synclog_success)
        val user: TextView = view.findViewById(R.id.tv_synclog_userid)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_rowdate_header)
    }

    /**
     * Colours come from the application context and, like dateForm, are resolved once and shared
     * by every adapter instance.
     */
    companion object {
        private val successColor by lazy { ContextCompat.getColor(BeltavioUtils.getAppContext(), R.color.material_green_500) }
        private val failureColor by lazy { ContextCompat.getColor(BeltavioUtils.getAppContext(), R.color.material_red_500) }
        private val ownColor by lazy { ContextCompat.getColor(BeltavioUtils.getAppContext(), R.color.material_blue_500) }
        private val defaultColor by lazy { ContextCompat.getColor(BeltavioUtils.getAppContext(), R.color.primary_dark_material_light) }
        private val dateForm by lazy { DateFormat.getInstance() }
    }
}
