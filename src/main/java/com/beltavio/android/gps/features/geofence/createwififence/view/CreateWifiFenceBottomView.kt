/*
 * Shows a bottom sheet listing the wifi networks found by a scan of one tracker, whose id arrives
 * in the fragment arguments. onViewCreated builds the presenter with its repository and attaches
 * the sheet. onResume starts scanning and onPause cancels it. A tapped network is handed to
 * chooseWifiAction before the sheet dismisses.
 */
package com.beltavio.android.gps.features.geofence.createwififence.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.geofence.createwififence.CreateWifiFence
import com.beltavio.android.gps.features.geofence.createwififence.domain.CreateWifiFencePresenter
import com.beltavio.android.gps.features.geofence.createwififence.repository.CreateWifiFenceRepository
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers

class CreateWifiFenceBottomView : BottomSheetDialogFragment(), CreateWifiFence.View {

	private lateinit var presenter : CreateWifiFence.Presenter
	private lateinit var progressBar : ProgressBar
	private lateinit var wifiRecyclerView: RecyclerView
	/**
	 * Set by the caller to receive the chosen ssid; when null the choice is dropped but the sheet
	 * still closes.
	 */
	var chooseWifiAction : ((String) -> Unit)? = null

	companion object {
		const val EXTRA_TRACKERID = "extra_trackerid"
		fun newInstance(trackerId: Long) =
			CreateWifiFenceBottomView().apply { arguments = bundleOf(EXTRA_TRACKERID to trackerId) }
	}

	override fun chooseWifi(ssid: String) {
		chooseWifiAction?.invoke(ssid)
		dismiss()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

		val view = inflater.inflate(R.layout.view_createwifibottom, container, false)
		progressBar = view.findViewById(R.id.pbar_createwifi_progress)
		wifiRecyclerView = view.findViewById(R.id.rv_createwifi_wifis)
		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()

		// Only the view reference is cleared; cancelling the scan is left to onPause.
		presenter.detachView()
	}

	override fun onPause() {
		super.onPause()

		presenter.pause()
	}

	override fun onResume() {
		super.onResume()

		// presenter is lateinit and assigned in onViewCreated, which runs before the first
		// onResume.
		presenter.resume()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		presenter = CreateWifiFencePresenter(
			repository = CreateWifiFenceRepository(
				BeltavioRetrofit.getInstance().trackerApi,
				LocatorDatabaseService.getInstance()
			),
			uiScheduler = AndroidSchedulers.mainThread(),
			trackerId = requireNotNull(arguments?.getLong(EXTRA_TRACKERID))
		)

		// Row taps go to the presenter, which calls back chooseWifi.
		wifiRecyclerView.adapter = WifiAdapter(presenter::onWifiClicked)

		presenter.attachView(this)
	}

	override fun showWifis(wifis: List<CreateWifiFence.Repository.Wifi>) {
		// Relies on the adapter set in onViewCreated; each poll's result replaces the adapter's
		// items wholesale.
		val adapter = wifiRecyclerView.adapter as WifiAdapter
		adapter.items = wifis.map { wifi -> WifiAdapter.Wifi(wifi.ssid, wifi.signalStrength)}
	}

	override fun updateProgressVisibility(isVisible: Boolean) {
		progressBar.isVisible = isVisible
	}
}
