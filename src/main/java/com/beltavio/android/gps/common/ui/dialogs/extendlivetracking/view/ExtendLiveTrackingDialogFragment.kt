/*
 * Shows a dialog with the remaining live-tracking time for a tracker and lets the user stop or
 * extend it. newInstance packs the pet name, expiration and tracker hardware id into the
 * arguments. onViewCreated reads them back, binds the views, builds the presenter with a tracker
 * command service and attaches itself as its view. The presenter then drives the screen through
 * the View callbacks: timer text, enabling of the stop and extend buttons, the stopped state and
 * closing. The pause, resume and destroy hooks forward to the presenter only once it exists,
 * because onViewCreated may dismiss before creating it.
 */
package com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.ExtendLiveTracking
import com.beltavio.android.gps.common.ui.dialogs.extendlivetracking.domain.ExtendLiveTrackingPresenter
import com.beltavio.android.gps.utils.TrackerCommandService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit

import io.reactivex.android.schedulers.AndroidSchedulers

class ExtendLiveTrackingDialogFragment : DialogFragment(), ExtendLiveTracking.View {

  companion object {

    /**
     * Argument keys written by newInstance and read in onViewCreated and showLiveTrackingStopped.
     */
    const val ARG_PETNAME = "pet_name"
    const val ARG_EXPIRATION = "expiration"
    const val ARG_TRACKERHWID = "tracker_id"

    /**
     * Static constructor getting params
     */
    @JvmStatic
    fun newInstance(petName: String, expiration: Long, trackerHardwareId: String): ExtendLiveTrackingDialogFragment {
      val params = ExtendLiveTrackingDialogFragment()
      val arg = Bundle()
      arg.putString(ARG_PETNAME, petName)
      arg.putString(ARG_TRACKERHWID, trackerHardwareId)
      arg.putLong(ARG_EXPIRATION, expiration)

      params.arguments = arg

      return params
    }
  }

  //view
  private lateinit var tvRemainingTime: TextView
  private lateinit var tvWillStop: TextView
  private lateinit var btnOk: Button
  private lateinit var btnStopLivetracking: Button
  private lateinit var btnContinueLiveTracking: Button
  private lateinit var tvDescription: TextView
  private lateinit var tvTitle: TextView

  /**
   * Assigned only in onViewCreated, after the hardware id check, so it stays uninitialized when
   * the dialog dismisses itself early; every lifecycle hook checks isInitialized for that reason.
   */
  lateinit var presenter: ExtendLiveTrackingPresenter

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_extendlivetracking, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()

    if (::presenter.isInitialized) presenter.detachView()
  }

  override fun onPause() {
    super.onPause()

    if (::presenter.isInitialized) presenter.pause()
  }

  override fun onResume() {
    super.onResume()

    if (::presenter.isInitialized) presenter.resume()
  }

  override fun onStart() {
    super.onStart()

    // A local copy lets the nullable dialog property be smart-cast after the null check.
    val dialog = dialog
    if (null != dialog) {
      val window = dialog.window
      window?.let {
        // Full width with height fitted to content replaces the default dialog window size.
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        it.setLayout(width, height)

        //Scale and fade in animation
        ObjectAnimator.ofPropertyValuesHolder(it.decorView,
            PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
            PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)).setDuration(400).start()
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    tvRemainingTime = view.findViewById(R.id.tv_extendlivetracking_remainingtime)
    tvWillStop = view.findViewById(R.id.tv_extendlivetracking_willstop)

    btnOk = view.findViewById(R.id.btn_extendlivetracking_ok)
    btnStopLivetracking = view.findViewById(R.id.btn_extendlivetracking_stoplivetracking)
    btnContinueLiveTracking = view.findViewById(R.id.btn_extendlivetracking_continuelivetracking)

    tvDescription = view.findViewById(R.id.tv_extendlivetracking_description)
    tvTitle = view.findViewById(R.id.tv_extendlivetracking_title)

    // These lambdas read presenter only when a button is clicked, so assigning presenter further
    // down in this method is fine.
    btnOk.setOnClickListener { presenter.okButtonClicked() }
    btnStopLivetracking.setOnClickListener { presenter.stopButtonClicked() }
    btnContinueLiveTracking.setOnClickListener { presenter.continueButtonClicked() }

    tvWillStop.text = getString(R.string.extendlivetracking_willstop, arguments?.getString(ARG_PETNAME))

    // A missing or empty hardware id dismisses the dialog and returns before any presenter is
    // created.
    val trackerHardwareId = arguments?.getString(ARG_TRACKERHWID)?.takeIf {
      it.isNotEmpty()
    } ?: run {
      dismiss()
      return
    }
    // Bundle.getLong gives 0 for a missing key, so the current time is used only when arguments
    // itself is null.
    val expiration = arguments?.getLong(ARG_EXPIRATION) ?: System.currentTimeMillis()

    presenter = ExtendLiveTrackingPresenter(trackerHardwareId, expiration, AndroidSchedulers.mainThread(), TrackerCommandService(BeltavioRetrofit.getInstance(), MyApplication.instance.bleModule, SqlBriteDatabase.database))
    presenter.attachView(this)
  }

  /**
   * Switches to the stopped state: the timer and both action buttons are hidden and only OK is
   * left to close the dialog.
   */
  override fun showLiveTrackingStopped() {
    tvRemainingTime.visibility = View.GONE
    btnStopLivetracking.visibility = View.GONE
    btnContinueLiveTracking.visibility = View.GONE
    btnOk.visibility = View.VISIBLE

    tvTitle.text = getString(R.string.extendlivetracking_title_stopped)
    // An empty name is used when the pet name argument is absent.
    tvDescription.text = getString(R.string.extendlivetracking_description_stopped, arguments?.getString(ARG_PETNAME) ?: "")
    tvWillStop.text = getString(R.string.extendlivetracking_restartanytime)
  }

  override fun updateTime(remainingTime: Long) {
    // The value is split into whole minutes and leftover seconds; for example, 125 gives 2 and 5.
    tvRemainingTime.text = getString(R.string.extendlivetracking_timer, (remainingTime / 60).toInt(), (remainingTime % 60).toInt())
  }

  override fun enableStopButton() {
    btnStopLivetracking.isEnabled = true
  }

  override fun disableStopButton() {
    btnStopLivetracking.isEnabled = false
  }

  override fun enableExtendButton() {
    btnContinueLiveTracking.isEnabled = true
  }

  override fun disableExtendButton() {
    btnContinueLiveTracking.isEnabled = false
  }

  override fun closeView() {
    // A command may finish while the app is in the background, after the state was saved.
    dismissAllowingStateLoss()
  }
}
