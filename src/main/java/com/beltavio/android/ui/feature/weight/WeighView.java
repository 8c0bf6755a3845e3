/*
 * Callbacks from WeightPresenter to the weight screen; each one passes whether values are shown in
 * metric units.
 */
package com.beltavio.android.ui.feature.weight;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.models.pet.WeightModel;

public interface WeighView {
	void showWeights(@Nullable WeightModel weightModel, boolean isMetric);
	void addWeight(WeightModel weightModel, boolean isMetric);
	void openEditWeight(WeightModel mWeightModel, int weightEntry, boolean isMetric);
}
