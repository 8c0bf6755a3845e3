/*
 * Runs the feature-check step of a device test for one tracker. onViewCreated reads the tracker id
 * from the arguments and builds a repository over the shared database and the last-sync cache. It
 * then creates a presenter on the main-thread scheduler and attaches a renderer that wraps this
 * fragment. The presenter and renderer drive the screen through the FeatureCheck.View callbacks:
 * step list, header animation, button loading and finished states, and failure.
 */
package com.beltavio.android.gps.features.devicetest.checks.featurecheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.ble.cache.LastSyncCache
import com.beltavio.android.gps.features.devicetest.view.DeviceTestHeader
import com.beltavio.android.gps.features.pushtest.view.StepAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

class FeatureCheckFragment: Fragment(), FeatureCheck.View {

	lateinit var header: DeviceTestHeader
	lateinit var featureList: RecyclerView
	lateinit var nextButton: Button

	lateinit var presenter: FeatureCheckPresenter

	/**
	 * This is read once in onViewCreated and copied into the header, so a later assignment does
	 * not reach the header.
	 */
	var closeAction: (() -> Unit)? = null
	var nextAction: ((FeatureCheck.Result) -> Unit)? = null
	var failureAction: (() -> Unit)? = null

	/**
	 * The value is resolved lazily because requireContext throws before the fragment is attached.
	 */
	private val primaryColor: Int by lazy { ContextCompat.getColor(requireContext(), R.color.BeltavioPrimary) }

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	) = inflater.inflate(R.layout.fragment_featurecheck, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// This throws IllegalArgumentException when the fragment was not built through
		// newInstance.
		val trackerId = requireNotNull(arguments?.getString(EXTRA_TRACKER_REMOTE_ID, null))
		val repository = FeatureCheckRepository(trackerId, SqlBriteDatabase.database,
			LastSyncCache(view.context))

		presenter = FeatureCheckPresenter(repository, AndroidSchedulers.mainThread())

		featureList = view.findViewById(R.id.rv_featurecheck_features)
		// Steps are display-only, so both item callbacks do nothing
		featureList.adapter = StepAdapter<FeatureCheck.Type>({}, {})

		header = view.findViewById(R.id.v_featurecheck_header)
		with(header) {
			title = getString(R.string.devicetest_featurecheckheader)
			closeAction = this@FeatureCheckFragment.closeAction
		}

		nextButton = view.findViewById(R.id.btn_featurecheck_next)

		// The renderer is attached after all lateinit views are bound, so any callback it triggers
		// finds them initialised.
		presenter.attachRenderer(FeatureCheckRenderer(this, view.context))
	}

	override fun invokeFailureAction() {
		failureAction?.invoke()
	}

	/**
	 * The safe cast turns the update into a no-op if the adapter is not a StepAdapter.
	 */
	override fun updateSteps(steps: List<StepAdapter.StepEntry<FeatureCheck.Type>>) {
		(featureList.adapter as? StepAdapter<FeatureCheck.Type>)?.entries = steps
	}

	override fun updateAnimation(animationPath: String) {
		header.setAndPlayLottieAnimation(animationPath)
	}

	override fun showFinishedState(featureResult: FeatureCheck.Result) {
		nextButton.isEnabled = true
		nextButton.setBackgroundColor(primaryColor)
		// The listener captures this result, and each later call replaces it.
		nextButton.setOnClickListener { nextAction?.invoke(featureResult) }
	}

	override fun showLoadingState() {
		nextButton.isEnabled = false
		// Dimmed primary color (40% alpha) while the check is running
		nextButton.setBackgroundColor(ColorUtils.setAlphaComponent(primaryColor, 102))
	}

	companion object {

		const val EXTRA_TRACKER_REMOTE_ID = "tracker_id"

		/**
		 * The id is stored under the key that onViewCreated requires.
		 */
		fun newInstance(trackerRemoteId: String) = FeatureCheckFragment().apply {
			arguments = Bundle().also {
				it.putString(EXTRA_TRACKER_REMOTE_ID, trackerRemoteId)
			}
		}
	}
}
