/*
 * Runs a timed live-tracking check for one tracker. onViewCreated reads the check duration and
 * device-test API from the swappable Dependencies lambdas, takes the tracker and test ids from the
 * arguments, builds a presenter and attaches this fragment as its view. The presenter then moves
 * the screen between start, loading, finished and error states and pushes progress updates. Hosts
 * should set closeAction before the view is created, because it is copied into the header in
 * onViewCreated; successAction and failureAction are read only when they fire.
 */
package com.beltavio.android.gps.features.devicetest.checks.livetracking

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
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.EnumeratedListAdapter
import com.beltavio.android.gps.features.devicetest.view.DeviceTestHeader
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroDeviceTestApi
import com.beltavio.android.gps.utils.app.MyApplication

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class LiveTrackingCheckFragment : Fragment(), LiveTrackingCheck.View {

    /**
     * Reassignable factories, read anew on every onViewCreated, so a replacement such as a
     * different API or duration takes effect the next time a view is created.
     */
    object Dependencies {
        var getDeviceTestApi: () -> RetroDeviceTestApi =
            { BeltavioRetrofit.getInstance().deviceTestApi }

        /**
         * The remote config value is treated as seconds and returned in milliseconds, so 90
         * becomes 90000.
         */
        var getLiveCheckDuration: () -> Long =
            {
                MyApplication.instance.gpsRemoteConfig.deviceTestLiveTrackingCheckDurationConfig
                    .value
                    .toInt()
                    .let {
                        TimeUnit.SECONDS.toMillis(it.toLong())
                    }
            }
    }

    /**
     * Created in onViewCreated and detached in onDestroyView, so it must exist before
     * onDestroyView reads it.
     */
    private lateinit var presenter: LiveTrackingCheck.Presenter

    private lateinit var header: DeviceTestHeader
    private lateinit var nextButton: Button
    private lateinit var elapsedTimeProgressBar: MaterialProgressBar
    private lateinit var doneIcon: ImageView
    private lateinit var loadingProgressbar: ProgressBar
    private lateinit var loadingText: TextView

    /**
     * Lazy because requireContext throws when the fragment is not attached; it is resolved the
     * first time a state renders the button.
     */
    private val primaryColor by lazy {
        ContextCompat.getColor(
            requireContext(),
            R.color.BeltavioPrimary
        )
    }

    /**
     * Copied into the header when the view is created, so later reassignment does not reach an
     * existing header.
     */
    var closeAction: (() -> Unit)? = null

    /**
     * Run when Next is tapped in the finished state; a null value makes the tap do nothing.
     */
    var successAction: (() -> Unit)? = null

    /**
     * Run when the presenter reports an error; a null value leaves the screen unchanged.
     */
    var failureAction: (() -> Unit)? = null

    companion object {
        const val EXTRA_TRACKER_REMOTE_ID = "extra_tracker_id"
        const val EXTRA_TEST_ID = "extra_test_id"

        /**
         * Both ids are stored in the arguments, where onViewCreated requires them.
         */
        fun newInstance(trackerRemoteId: String, testId: String): LiveTrackingCheckFragment {
            val fragment = LiveTrackingCheckFragment()
            val arguments = Bundle()
            arguments.putString(EXTRA_TRACKER_REMOTE_ID, trackerRemoteId)
            arguments.putString(EXTRA_TEST_ID, testId)
            fragment.arguments = arguments

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_livetrackingcheck, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val testDuration = Dependencies.getLiveCheckDuration()
        val deviceTestApi = Dependencies.getDeviceTestApi()
        // Throws IllegalArgumentException if the fragment was created without this argument, for
        // example not through newInstance.
        val testId = requireNotNull(arguments?.getString(EXTRA_TEST_ID, null))
        val trackerId = requireNotNull(arguments?.getString(EXTRA_TRACKER_REMOTE_ID, null))

        presenter = LiveTrackingCheckPresenter(
            trackerRemoteId = trackerId,
            testId = testId,
            uiScheduler = AndroidSchedulers.mainThread(),
            deviceTestApi = deviceTestApi,
            liveTrackingDuration = testDuration
        )

        header = view.findViewById(R.id.v_livetrackingcheck_header)
        header.closeAction = closeAction
        header.title = view.context.getString(R.string.devicetest_livetrackingcheckheader)
        header.setLottieAnimation("lottie/devicetest/live/live.json")

        elapsedTimeProgressBar = view.findViewById(R.id.pbar_livetrackingcheck_progress)
        loadingProgressbar = view.findViewById(R.id.pbar_livetrackingcheck_loading)
        doneIcon = view.findViewById(R.id.iv_livetrackingcheck_done)
        loadingText = view.findViewById(R.id.tv_livetrackingcheck_loadingtext)

        nextButton = view.findViewById(R.id.btn_livetrackingcheck_next)

        val remindersList: RecyclerView =
            view.findViewById(R.id.rv_livetrackingcheck_description)

        // Minutes are truncated, so 150000 ms gives 2 and anything under 60000 ms gives 0. The
        // value serves as both the plural quantity and the format argument.
        testDuration.let {
            TimeUnit.MILLISECONDS.toMinutes(it).toInt()
        }.let { minutes ->
            val listItems = listOf(
                view.context.getString(R.string.devicetest_livetrackingcheckreminder1),
                view.context.getString(R.string.devicetest_livetrackingcheckreminder2),
                view.context.resources.getQuantityString(
                    R.plurals.devicetest_livetrackingcheckreminder3,
                    minutes,
                    minutes
                )
            )

            remindersList.adapter = EnumeratedListAdapter(
                mode = EnumeratedListAdapter.Mode.Numbered(
                    numberColor = EnumeratedListAdapter.Mode.Numbered.NumberColor.PRIMARY
                ),
                bulletList = listItems
            )
        }

        // Attached last so that any state callback the presenter makes finds every view already
        // bound.
        presenter.attachView(this)
    }

    /**
     * Only this state wires the button to start the test through the presenter.
     */
    override fun showStartState() {
        nextButton.isEnabled = true
        nextButton.setBackgroundColor(primaryColor)
        nextButton.text = nextButton.context.getString(R.string.onboardingexit_start)
        nextButton.setOnClickListener { presenter.startLiveTrackingTest() }

        doneIcon.isVisible = false
        loadingText.isVisible = false
        loadingProgressbar.isVisible = false
    }

    override fun showLoadingState() {
        nextButton.isEnabled = false
        // An alpha of 0x66 dims the primary colour to about 40% opacity to show the button is
        // disabled.
        nextButton.setBackgroundColor(ColorUtils.setAlphaComponent(primaryColor, 0x66))
        nextButton.text = nextButton.context.getString(R.string.next)
        // An empty listener replaces the start handler, so a tap cannot start a second test.
        nextButton.setOnClickListener {}

        loadingText.isVisible = true
        loadingText.setText(R.string.devicetest_connectionchecktloadingtext)

        // The progress resets each time loading begins, so a rerun starts from empty.
        elapsedTimeProgressBar.progress = 0

        loadingProgressbar.isVisible = true
        doneIcon.isVisible = false

        header.headerAnimation.playAnimation()
    }

    override fun showFinishedState() {
        nextButton.isEnabled = true
        nextButton.setBackgroundColor(primaryColor)
        nextButton.text = nextButton.context.getString(R.string.next)
        nextButton.setOnClickListener { successAction?.invoke() }

        loadingProgressbar.isVisible = false
        doneIcon.isVisible = true
        loadingText.setText(R.string.done)

        // 100 is the ProgressBar's default maximum, so this fills the bar however far the updates
        // got.
        elapsedTimeProgressBar.progress = 100

        // A repeat count of 0 lets the current loop finish and then stop, rather than cutting the
        // animation off.
        header.headerAnimation.let { lottieAnimation ->
            lottieAnimation.repeatCount = 0
        }
    }

    /**
     * Passed straight to the bar with no clamping, so the presenter must supply values in the
     * bar's range.
     */
    override fun updateProgress(progress: Int) {
        elapsedTimeProgressBar.progress = progress
    }

    /**
     * No views change here; the error is only handed to failureAction.
     */
    override fun showErrorState() {
        failureAction?.invoke()
    }
}
