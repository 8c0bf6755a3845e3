/*
 * Adds the snackbar's current height to the bottom padding of the pet details content layout each
 * time it is invoked.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.widget.LinearLayout
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.ui.R

private class SnackbarHeightListener(private val snackbar: Snackbar, private val activity: PetDetailsActivity) : ((Unit) -> Unit) {
        override fun invoke(unit: Unit) {
            val contentView = activity.findViewById<LinearLayout>(R.id.ll_petdetails_content)
            // Padding accumulates because each call adds the height again. With a 16px base and a
            // 48px snackbar, two calls give 16+48+48 = 112px.
            val paddingBottom = contentView.paddingBottom
            contentView.setPadding(
                    contentView.paddingLeft,
                    contentView.paddingTop,
                    contentView.paddingRight,
                    paddingBottom + snackbar.view.height
            )
        }
    }
