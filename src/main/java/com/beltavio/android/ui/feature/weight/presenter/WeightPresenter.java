/*
 * Connects WeightLoader to a WeighView. Loaded data and add or edit requests are forwarded to the
 * view together with the metric flag fixed at construction, and pause and resume pass straight to
 * the loader.
 */
package com.beltavio.android.ui.feature.weight.presenter;

import androidx.annotation.Nullable;

import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.ui.feature.Presenter;
import com.beltavio.android.ui.feature.weight.WeighView;
import com.beltavio.android.ui.feature.weight.data.WeightLoader;

public class WeightPresenter implements Presenter, WeightLoader.WeighLoaderCallback {
	public WeighView mView;
	public final WeightLoader mLoader;
	public final long mPetId;
	public boolean mIsMetric;

	public WeightPresenter(WeighView view, long petId, boolean isMetric) {
		mView = view;
		mPetId = petId;
		mIsMetric = isMetric;
		// The presenter is the loader's callback, so onWeightLoaded receives its results.
		mLoader = new WeightLoader(mPetId, this);
	}

	public void addWeight(WeightModel weightModel)  {
		mView.addWeight(weightModel, mIsMetric);
	}

	public void editWeight(WeightModel weightModel, int weightPosition) {
		mView.openEditWeight(weightModel, weightPosition, mIsMetric);
	}

	@Override
	public void pause() {
		mLoader.pause();
	}

	@Override
	public void resume() {
		mLoader.resume();
	}

	@Override
	public void onWeightLoaded(@Nullable WeightModel weightModel) {
		// A null model, meaning no stored weights, is still forwarded so the view can show its
		// empty state.
		mView.showWeights(weightModel, mIsMetric);
	}
}
