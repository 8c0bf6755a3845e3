/*
 * Shows the connection-check step of the device test and passes its outcome to the host through
 * callback properties. onViewCreated reads the tracker id argument and builds a
 * ConnectionCheckPresenter from it and the Dependencies lambdas. It binds every view and only then
 * calls attachView, which at once calls back showLoadingState, so binding must come first. The
 * presenter then drives updateProgress and ends with showFinishedState or showErrorState.
 */
package com.beltavio.android.gps.features.devicetest.checks.connectioncheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.devicetest.view.DeviceTestHeader
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroDeviceTestApi
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ConnectionCheckFragment : Fragment(), ConnectionCheck.View {

    lateinit var presenter: ConnectionCheck.Presenter

    lateinit var loadingView: ProgressBar
    lateinit var elapsedTimeProgressBar: ProgressBar
    lateinit var doneIcon: ImageView
    lateinit var loadingText: TextView
    lateinit var nextButton: Button

    lateinit var header: DeviceTestHeader

    /**
     * Resolved in onViewCreated and zero until then, so the show* methods depend on being called
     * after that point.
     */
    var primaryColor = 0

    /**
     * Read only when the next button is tapped after success, so it may be set at any time before
     * the tap.
     */
    var successAction: ((testId: String) -> Unit)? = null
    var failureAction: (() -> Unit)? = null
    /**
     * Copied into the header in onViewCreated, so it must be set before the view is created; later
     * assignments don't reach the header.
     */
    var closeAction: (() -> Unit)? = null

    /**
     * Swappable factories read once per onViewCreated, so replacing them affects only presenters
     * built afterwards; for example, a config value of 30 becomes 30000 ms.
     */
    object Dependencies {
        var getDeviceTestApi: () -> RetroDeviceTestApi = { BeltavioRetrofit.getInstance().deviceTestApi }

        // Remote config holds the duration in seconds
        var getConnectionCheckDuration: () -> Long = {
            TimeUnit.SECONDS.toMillis(MyApplication.instance.gpsRemoteConfig.deviceTestConnectionCheckDurationConfig.value.toInt().toLong())
        }
    }

    companion object {

        const val EXTRA_TRACKER_REMOTE_ID = "extra_tracker_id"

        /**
         * The tracker id is required: onViewCreated fails in requireNotNull for a fragment created
         * without this argument.
         */
        fun newInstance(trackerRemoteId: String) = ConnectionCheckFragment().apply {
            arguments = bundleOf(EXTRA_TRACKER_REMOTE_ID to trackerRemoteId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_connectioncheck, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val trackerRemoteId = requireNotNull(arguments?.getString(EXTRA_TRACKER_REMOTE_ID, null))
        presenter = ConnectionCheckPresenter(
            trackerRemoteId = trackerRemoteId,
            uiScheduler = AndroidSchedulers.mainThread(),
            connectionCheckDuration = Dependencies.getConnectionCheckDuration(),
            deviceTestApi = Dependencies.getDeviceTestApi()
        )

        loadingView = view.findViewById(R.id.pbar_connectioncheck_loading)
        elapsedTimeProgressBar = view.findViewById(R.id.pbar_connectioncheck_progress)
        doneIcon = view.findViewById(R.id.iv_connectioncheck_done)
        loadingText = view.findViewById(R.id.tv_connectioncheck_loadingtext)
        header = view.findViewById<DeviceTestHeader>(R.id.v_connectioncheck_header).apply {
            title = view.context.getString(R.string.devicetest_connectioncheckheader)
            setAndLoopLottieAnimation("lottie/devicetest/connection/connection.json")
            closeAction = this@ConnectionCheckFragment.closeAction
        }
        nextButton = view.findViewById(R.id.btn_connectioncheck_next)
        primaryColor = ContextCompat.getColor(view.context, R.color.BeltavioPrimary)

        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposes the running check and drops the view reference, so no late callback touches the
        // views of a destroyed layout.
        presenter.detachView()
    }

    override fun showLoadingState() {
        with(nextButton) {
            isEnabled = false
            // An alpha of 102 out of 255 gives a faded primary colour while the button is
            // disabled.
            setBackgroundColor(ColorUtils.setAlphaComponent(primaryColor, 102))
        }

        loadingView.isVisible = true
        doneIcon.isVisible = false
        loadingText.setText(R.string.devicetest_connectionchecktloadingtext)
        elapsedTimeProgressBar.progress = 0
    }

    override fun updateProgress(progress: Int) {
        elapsedTimeProgressBar.progress = progress
    }

    override fun showFinishedState(testId: String) {
        with(nextButton) {
            isEnabled = true
            setBackgroundColor(primaryColor)
            setOnClickListener { successAction?.invoke(testId) }
        }

        loadingView.isVisible = false
        doneIcon.isVisible = true
        loadingText.setText(R.string.done)

        header.headerAnimation.repeatCount = 0
        // Fills the bar on finish, whatever the last progress tick was.
        elapsedTimeProgressBar.progress = 100
    }

    override fun showErrorState() {
        // No error UI is shown here; the host decides through failureAction, and nothing happens
        // if it is unset.
        failureAction?.invoke()
    }
}
