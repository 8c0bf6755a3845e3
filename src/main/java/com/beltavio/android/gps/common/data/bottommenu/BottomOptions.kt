/*
 * Builds and shows a bottom sheet that lists the given options in a RecyclerView, and returns the
 * dialog after it is already showing. The adapter receives the dialog so that tapping a row can
 * close the sheet.
 */
package com.beltavio.android.gps.common.data.bottommenu

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beltavio.android.gps.R

object BottomOptions {

  fun showBottomOptions(activity: Activity, options: List<BottomOptionsAdapter.Option>): BottomSheetDialog {
    val sheetDialog = BottomSheetDialog(activity)
    val optionsView = activity.layoutInflater.inflate(R.layout.view_bottomoptions, null)
    optionsView.findViewById<RecyclerView>(R.id.rv_bottomoptions_options).apply {
      adapter = BottomOptionsAdapter(sheetDialog, options)
    }
    sheetDialog.setContentView(optionsView)
    sheetDialog.show()
    return sheetDialog
  }
}
