/*
 * Opens the weight screen from the pet details link. It hides the keyboard, then starts
 * WeightActivity with the unit choice and the pet id as extras. The activity expects a result back
 * under PetDetailsActivity.EDIT_WEIGHT_REQUEST.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import android.content.Intent
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.ui.feature.material.views.MaterialLineLink
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.feature.weight.ui.activities.WeightActivity
import com.beltavio.android.ui.util.hideKeyboard

internal class WeightLinkClickAction(private val link: MaterialLineLink,
                                    private val activity: PetDetailsActivity,
                                    private val details: PetDetailsView.Details,
                                    private val petId: Long) : () -> Unit {
        override fun invoke() {
            hideKeyboard(activity)

            val intent = Intent(link.context, WeightActivity::class.java)
            // The flag is true only when the activity's weight unit system is METRIC, and any
            // other system sends false.
            intent.putExtra("is_metric", activity.weightUnitSystem == UnitSystem.METRIC)
            intent.putExtra("pet_id", petId);

            activity.startActivityForResult(intent, PetDetailsActivity.EDIT_WEIGHT_REQUEST)
        }
    }
