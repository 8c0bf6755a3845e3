/*
 * Lists a pet's weight entries and opens EditWeightDialog to add or edit one. onCreate reads the
 * pet id and unit flag from the intent and builds a WeightPresenter. onResume and onPause start
 * and stop its loading, and the result arrives in showWeights. showWeights keeps the model and its
 * sorted entries and turns them into reversed rows with date headers. onIconCLicked maps a tapped
 * row back to an entry index for the presenter.
 */
package com.beltavio.android.ui.feature.weight.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.models.pet.WeightModel;
import com.beltavio.android.ui.R;
import com.beltavio.android.ui.feature.weight.WeighView;
import com.beltavio.android.ui.feature.weight.presenter.WeightPresenter;
import com.beltavio.android.ui.feature.weight.ui.adapter.WeightAdapter;
import com.beltavio.android.ui.feature.weight.ui.dialogs.EditWeightDialog;
import com.beltavio.android.ui.util.decorations.BottomOffsetDecoration;
import com.beltavio.android.utils.stream.ReverseCollector;
import com.beltavio.android.utils.time.DateCategorizer;

import java.util.List;

public class WeightActivity extends AppCompatActivity implements WeighView, WeightAdapter.IconClickListener {
	public static final String INTENTEXTRA_PET_ID = "pet_id";
	public static final String INTENTEXTRA_IS_METRIC = "is_metric";

	public long mPetId;
	public View mEmptyView;
	public RecyclerView mWeightsList;
	public WeightPresenter mPresenter;
	public WeightModel mWeightModel;
	public List<WeightModel.WeightEntry> mWeightEntries;

	static {
		// Enables AppCompat's loading of vector drawables from resources for the whole process,
		// before any activity instance exists.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight);

		mWeightsList = findViewById(R.id.rv_weightactivity_weights);
		mEmptyView = findViewById(R.id.rv_weightactivity_emptyview);

		View fabAddWeight = findViewById(R.id.fab_activityweigth_addweight);
		fabAddWeight.setOnClickListener(v -> addWeightButtonClicked());

		// Without a pet id the screen closes at once and no presenter is made; isMetric defaults
		// to true when the extra is absent.
		if (!getIntent().hasExtra(INTENTEXTRA_PET_ID)) {
			finish();
			return;
		}

		mPetId = getIntent().getLongExtra(INTENTEXTRA_PET_ID, 0);
		mPresenter = new WeightPresenter(this, mPetId, getIntent().getBooleanExtra(INTENTEXTRA_IS_METRIC, true));

		ActionBar ab = getSupportActionBar();
		if(ab != null){
			ab.setTitle(R.string.pet_weight);
			ab.setDisplayHomeAsUpEnabled(true);
		}

		int bottomOffset = getResources().getDimensionPixelSize(R.dimen.fab_offset);
		mWeightsList.addItemDecoration(new BottomOffsetDecoration(bottomOffset));
	}

	public void addWeightButtonClicked() {
		mPresenter.addWeight(mWeightModel);
	}

	@Override
	public void onPause() {
		super.onPause();
		mPresenter.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.resume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			exitActivity();
		}
		// The home item still reaches super after exitActivity has finished the screen.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back leaves only through exitActivity, so both ways out set an OK result.
		exitActivity();
	}

	private void exitActivity() {
		setResult(Activity.RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void showWeights(@Nullable WeightModel weightModel, boolean isMetric) {
		// A null model shows the empty view and leaves the stored model, entries and adapter as
		// they were.
		if (weightModel == null) {
			mEmptyView.setVisibility(View.VISIBLE);
			return;
		}
		mWeightModel = weightModel;
		mWeightEntries = mWeightModel.getSortedWeightEntries();
		// Rows come out in the reverse of the order from getSortedWeightEntries, while
		// mWeightEntries keeps that sorted order.
		List<WeightAdapter.WeightRowInfo> weightRowInfos = Stream.of(mWeightEntries)
				.map(entry -> new WeightAdapter.WeightRowInfo(entry, isMetric))
				.collect(ReverseCollector.toList());

		// Inserts a header row in front of each time category
		DateCategorizer
				.create(weightRowInfos, weightRowInfo -> weightRowInfo.time * 1000L)
				.insertDates(timeCategory -> {
					// Each category key maps to a header row with its label, and an unknown key
					// yields null; row times are multiplied by 1000 before DateCategorizer sorts
					// them into categories.
					switch (timeCategory) {
						case "today":
							return new WeightAdapter.WeightRowInfo(R.string.all_today);
						case "this_week":
							return new WeightAdapter.WeightRowInfo(R.string.all_thisweek);
						case "this_month":
							return new WeightAdapter.WeightRowInfo(R.string.all_thismonth);
						case "this_year":
							return new WeightAdapter.WeightRowInfo(R.string.all_thisyear);
						case "older":
							return new WeightAdapter.WeightRowInfo(R.string.all_older);
						default:
							return null;
					}
				});

		// A stored model with no entries still shows the empty view.
		mEmptyView.setVisibility(!weightRowInfos.isEmpty() ? View.GONE : View.VISIBLE);
		mWeightsList.setAdapter(new WeightAdapter(weightRowInfos, this));
	}

	@Override
	public void addWeight(WeightModel weightModel, boolean isMetric) {
		// -1 marks a new entry, while editing passes an index into mWeightEntries.
		showEditWeightDialog(weightModel, -1, isMetric);
	}

	@Override
	public void openEditWeight(WeightModel weightModel, int weightEntry, boolean isMetric) {
		showEditWeightDialog(weightModel, weightEntry, isMetric);
	}

	private void showEditWeightDialog(@Nullable WeightModel weightModel, int weightEntry, boolean isMetric) {
		// Only a missing model is replaced, by a new one owned by this pet; the dialog then takes
		// its pet id from mWeightModel.
		if(weightModel == null) {
			mWeightModel = new WeightModel();
			mWeightModel.parentid = mPetId;
		}

		String dialogTag = "edit_weight_dialog";
		EditWeightDialog.newInstance(mWeightModel.parentid, weightEntry, isMetric).show(getSupportFragmentManager(), dialogTag);
	}

	@Override
	public void onIconCLicked(WeightAdapter.WeightRowInfo weightRowInfo) {
		// The row position can't be used directly, because rows are reversed and mixed with
		// headers, so the entry is found by matching time and weight; the first match wins when
		// two entries share both.
		Stream.range(0, mWeightEntries.size())
				.filter(index -> {
					WeightModel.WeightEntry entry = mWeightEntries.get(index);
					return entry.time == weightRowInfo.time
							&& entry.weight == weightRowInfo.weight;
				})
				.findFirst()
				.ifPresent(index -> mPresenter.editWeight(mWeightModel, index));

	}
}
