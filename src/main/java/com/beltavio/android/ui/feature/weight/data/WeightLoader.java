/*
 * Loads one pet's weight record from the weight history table and hands it to a callback on the
 * main thread. resume subscribes to the query and pause disposes that subscription, so the pair
 * follows the screen's lifecycle.
 */
package com.beltavio.android.ui.feature.weight.data;

import android.database.Cursor;

import androidx.annotation.Nullable;

import com.annimon.stream.Optional;
import com.beltavio.android.commons.data.loader.DataLoaderBase;
import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.etil.EtilMapper;
import com.beltavio.android.network.log.SLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class WeightLoader implements DataLoaderBase {
	public static final String TABLE = "weight_activity_history";
	public static final String QUERY = "SELECT * FROM "+ TABLE +" WHERE parentid = ?";

	public final WeighLoaderCallback mCallback;
	public final long mPetId;
	public Disposable mWeightSubscription;

	public WeightLoader(long petId, WeighLoaderCallback callback) {
		mCallback = callback;
		mPetId = petId;
	}

	private String[] getArguments() {
		return new String[] {String.valueOf(mPetId)};
	}

	@Override
	public void pause() {
		if(mWeightSubscription != null)
			mWeightSubscription.dispose();
	}

	@Override
	public void resume() {
		// Subscribes only when no live subscription exists, so repeated resume calls don't stack
		// queries; the one disposed by pause is replaced here.
		if(mWeightSubscription == null || mWeightSubscription.isDisposed()) {
			mWeightSubscription = SqlBriteDatabase.getInstance()
					.getDatabase()
					.createQuery(TABLE, QUERY, getArguments())
					.map(sql -> {
						// Optional wraps the result because RxJava 2 streams cannot emit null; a
						// null cursor or no matching row becomes empty.
						Cursor c = sql.run();
						if(c == null) {
							return  Optional.<WeightModel>empty();
						}

						WeightModel weightModel;
						try {
							// Only the first matching row is mapped, and the finally block closes
							// the cursor whether mapping succeeds or throws.
							if (!c.moveToFirst()) return Optional.<WeightModel>empty();
							weightModel = EtilMapper.mapCursorToModel(WeightModel.class, c);
						} finally {
							c.close();
						}
						return  Optional.of(weightModel);
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(weightModel -> {
						if(weightModel.isPresent()) {
							mCallback.onWeightLoaded(weightModel.get());
						} else {
							mCallback.onWeightLoaded(null);
						}

					}, e -> SLog.e("exception when loading weight " + e));
		}
	}

	public interface WeighLoaderCallback {
		void onWeightLoaded(@Nullable WeightModel weightModel);
	}
}
